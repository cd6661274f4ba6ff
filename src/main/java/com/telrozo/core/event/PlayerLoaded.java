package com.telrozo.core.event;

/** Posted when the player profile screen has shown its player. */
public class PlayerLoaded {
}
