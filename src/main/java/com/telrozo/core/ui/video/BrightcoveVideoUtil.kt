/*
 * Drives one Brightcove video player with a Google IMA preroll, keeping every view, item and
 * banner in fields of a single shared object. initViews stores the controls and wires the volume
 * and play taps. setupVideoView then binds a player view to a feed item, attaches an IMA component
 * and player event listeners, and looks up the video in the catalog. A play tap adds the looked-up
 * video and starts it, after which player and ad events toggle the placeholder, progress and
 * volume views and force mute. Each later call overwrites what earlier calls stored, so taps act
 * on the latest view and item.
 */
package com.telrozo.core.ui.video

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import com.brightcove.ima.GoogleIMAComponent
import com.brightcove.player.edge.Catalog
import com.brightcove.player.edge.VideoListener
import com.brightcove.player.event.Event
import com.brightcove.player.mediacontroller.BrightcoveMediaController
import com.brightcove.player.model.CuePoint
import com.brightcove.player.model.Source
import com.brightcove.player.model.Video
import com.brightcove.player.view.BaseVideoView
import com.google.ads.interactivemedia.v3.api.AdsRequest
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.telrozo.core.R
import com.telrozo.core.SMApplicationCore
import com.telrozo.core.analytics.AnalyticsBuilder
import com.telrozo.core.data.response.SettingsResponse.Banner
import com.telrozo.core.data.types.NewsItemBody.BrightcoveVideo
import com.telrozo.core.util.audio.AudioFocusManager
import timber.log.Timber

object BrightcoveVideoUtil {

    private var context: Context? = null
    private var mediaController: BrightcoveMediaController? = null
    private var baseVideoView: BaseVideoView? = null
    private var googleIMAComponent: GoogleIMAComponent? = null
    private var videoPlayButton: ImageView? = null
    private var volumeButton: ImageButton? = null
    /**
     * Only 0 or 100 is ever written; 0 means muted, and the tap handler and icon derive mute state
     * from this value.
     */
    private var videoVolume = 100f
    private var imageView: ImageView? = null
    private var progressView: View? = null
    private var vid: Video? = null
    private var videoItem: BrightcoveVideo? = null
    private var banner: Banner? = null

    @JvmStatic
    fun initViews(
        ctx: Context?,
        volumeBtn: ImageButton?,
        imageV: ImageView?,
        progressV: View?,
        playButton: ImageView
    ) {
        context = ctx
        imageView = imageV
        progressView = progressV
        volumeButton = volumeBtn
        videoPlayButton = playButton

        // Tracing a tap while muted: volume is 0, so audio focus is requested and setMute(false)
        // sets volume to 100; the icon is read after the change and shows unmuted. A tap at 100
        // releases focus and mutes. setMute needs the view from setupVideoView.
        volumeButton!!.setOnClickListener {
            if (videoVolume == 0f) AudioFocusManager.requestAudioFocus(context!!)
            else AudioFocusManager.releaseAudioFocus(context!!)
            setMute(!(videoVolume == 0f))
            setIcon(volumeButton!!, videoVolume == 0f)
        }

        // Reads the baseVideoView field at tap time, so it plays in whichever view the latest
        // setupVideoView stored.
        playButton.setOnClickListener {
            startVideoLoading(baseVideoView)
        }
    }

    private fun setIcon(volumeButton: ImageButton, mute: Boolean) {
        volumeButton.setImageResource(if (mute) R.drawable.volume_off_24 else R.drawable.volume_up_24)
    }

    /**
     * Volume reaches the player only as a setVolume event carrying a volume property.
     */
    private fun setMute(mute: Boolean) {
        videoVolume = if (mute) 0f else 100f
        val properties = HashMap<String, Any>()
        properties["volume"] = videoVolume
        baseVideoView!!.eventEmitter.emit("setVolume", properties)
    }

    @JvmStatic
    fun setupVideoView(
        ctx: Context,
        view: View?,
        videoView: BaseVideoView?,
        feedItem: BrightcoveVideo,
        bannerData: Banner?
    ) {
        banner = bannerData
        videoItem = feedItem
        baseVideoView = videoView
        // The earlier item's video is dropped, so play waits for this item's lookup.
        vid = null
        val eventEmitter = videoView!!.eventEmitter
        mediaController =
            BrightcoveMediaController(videoView, R.layout.video_media_controller)
        videoView.setMediaController(mediaController)

        // The listeners and the IMA component are attached here, before play adds any video, so
        // the source, cue point and ad request events find their handlers.
        setupGoogleIMA(videoView)
        val catalog = Catalog(
            eventEmitter,
            ctx.getString(R.string.brightcove_account),
            ctx.getString(R.string.brightcove_policy_key)
        )
        // A found video is only stored, not added, so playback waits for a tap; on error vid stays
        // null and taps keep being ignored.
        catalog.findVideoByID(feedItem.brightcoveId, object : VideoListener() {
            override fun onVideo(video: Video) {
                baseVideoView!!.clear()
                vid = video
            }

            override fun onError(error: String) {
                Timber.d("@44 Could not load video: $error")
            }
        })
    }

    private fun startVideoLoading(baseVideoView: BaseVideoView?) {
        if (vid == null) {
            Timber.d("@44 Video not yet loaded, ignoring play tap")
            return
        }
        // After start, the progress view shows and the volume button hides until didPlay shows it
        // again.
        baseVideoView!!.add(vid)
        baseVideoView.start()
        progressView!!.visibility = View.VISIBLE
        volumeButton!!.visibility = View.GONE
    }

    /**
     * Reached when an ad starts or fails to play, replacing the placeholder image and progress
     * with the player.
     */
    private fun setVideoViewVisible(baseVideoView: BaseVideoView) {
        baseVideoView.visibility = View.VISIBLE
        imageView!!.visibility = View.GONE
        progressView!!.visibility = View.GONE
    }

    /**
     * Emits one BEFORE cue point with empty properties, marking an ad position ahead of the
     * content.
     */
    private fun setupCuePoints(baseVideoView: BaseVideoView, source: Source?) {
        val cuePointProperties = HashMap<String, Any>()
        val properties = HashMap<String, Any>()

        // Pre-roll ad cue point
        val cuePoint = CuePoint(CuePoint.PositionType.BEFORE, "ad", cuePointProperties)
        properties["cue_point"] = cuePoint
        baseVideoView.eventEmitter.emit("setCuePoint", properties)
    }

    private fun setupGoogleIMA(baseVideoView: BaseVideoView) {
        val sdkFactory = ImaSdkFactory.getInstance()
        val sdkSettings = sdkFactory.createImaSdkSettings()
        sdkSettings.ppid = SMApplicationCore.getInstance().advertisingId
        val eventEmitter = baseVideoView.eventEmitter

        eventEmitter.on("didSetSource") { event: Event ->
            setupCuePoints(baseVideoView, event.properties["source"] as Source?) }
        eventEmitter.on("adPaused") {
            Timber.d("@44 ---- AD PAUSED!!!!!") }
        eventEmitter.on("adResumed") {
            Timber.d("@44 ---- AD RESUMED!!!!!") }
        eventEmitter.on("adStarted") {
            setVideoViewVisible(baseVideoView)
            SMApplicationCore.getInstance().trackFBEvent(AnalyticsBuilder.smEvent_preroll_impression) }
        // Every newly set video starts muted, with videoVolume at 0 and the icon matching.
        eventEmitter.on("didSetVideo") {
            setMute(true)
            setIcon(volumeButton!!, true) }
        eventEmitter.on("adError") {
            setVideoViewVisible(baseVideoView) }
        eventEmitter.on("adCompleted") {
            Timber.d("@44 ---- AD COMPLETED!!!!!") }
        eventEmitter.on("play") {
            Timber.d("@44 ---- PLAY!!!!!") }
        eventEmitter.on("didPlay") {
            Timber.d("@44 ---- DID PLAY!!!!!")
        volumeButton!!.visibility = View.VISIBLE }
        eventEmitter.on("readyToPlay") { Timber.d("@44 ---- READY_TO_PLAY!!!!!") }
        eventEmitter.on("didFailToPlayAd") { event: Event ->
            setVideoViewVisible(baseVideoView)
            Timber.d("@44 ---- FAILED to play AD -- " + event.type) }
        // The player waits on this event; the handler fills adsRequests and must call respond so
        // the request list is handed back.
        eventEmitter.on("adsRequestForVideo") { event: Event ->
            event.properties["adsRequests"] = createAdsRequest(
                baseVideoView,
                googleIMAComponent,
                sdkFactory
            )
            eventEmitter.respond(event)
            SMApplicationCore.getInstance().trackFBEvent(AnalyticsBuilder.smEvent_preroll_request)
            Timber.d("@44 ---- REQUEST FOR VIDEO!!!!!") }

        // Built after the listeners; the ads request handler reads this field at event time, not
        // the null it held during registration.
        googleIMAComponent = GoogleIMAComponent(
            baseVideoView, eventEmitter, true, sdkSettings
        )
    }

    /**
     * Always returns exactly one request; its ad tag is set only for an IMA preroll. A non-empty
     * override URL on the item wins; with an empty override and service "ima", the banner's ad URL
     * is used.
     */
    private fun createAdsRequest(
        baseVideoView: BaseVideoView,
        googleIMAComponent: GoogleIMAComponent?,
        sdkFactory: ImaSdkFactory
    ): ArrayList<AdsRequest> {
        val requests = ArrayList<AdsRequest>(1)
        val adsRequest = sdkFactory.createAdsRequest()
        if (isIma() && videoItem != null) adsRequest.adTagUrl = if (TextUtils.isEmpty(
                videoItem!!.overrideAdURL
            )
        ) banner!!.adsParams.url else videoItem!!.overrideAdURL
        requests.add(adsRequest)
        return requests
    }

    /**
     * True only when both banner and item are set and the item flags a preroll.
     */
    private fun hasPreroll(): Boolean {
        return if (banner != null && videoItem != null) videoItem!!.isPrerollAd else false
    }

    private fun isIma(): Boolean {
        // With no preroll this returns false without reading the banner's service; otherwise the
        // service must equal "ima" exactly.
        return if (hasPreroll()) banner!!.service == "ima" else false
    }
}
