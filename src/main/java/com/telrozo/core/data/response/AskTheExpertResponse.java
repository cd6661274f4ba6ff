/*
 * Maps the ask-the-expert JSON feed onto nested objects. The response wraps one
 * AskTheExpertFeedContent, which holds the display colours and images, the current and next
 * ExpertSwitch, the expert list and the question groups. An ExpertSwitch or a QuestionGroup
 * carries only an expert id, which getExpert resolves against expertList by a linear search.
 * Expert and Question are Parcelable so they can be passed between components; the feed and group
 * types are not.
 */
package com.telrozo.core.data.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;

/**
 * The ask-the-expert feed: the experts, the current and next expert, and the answered questions
 * grouped by week.
 */
@JsonObject
public class AskTheExpertResponse extends BaseResponse {

    /**
     * Stays null when the JSON has no askTheExpert object, so callers must check it before reading
     * the feed.
     */
    @JsonField
    AskTheExpertFeedContent askTheExpert;

    public AskTheExpertFeedContent getAskTheExpert() {
        return askTheExpert;
    }

    @JsonObject
    public static class AskTheExpertFeedContent {

        @JsonField
        String sponsorColor;

        @JsonField
        String backgroundColor;

        @JsonField
        String bannerImage;

        @JsonField
        String titleImage;

        @JsonField
        String backgroundImage;

        @JsonField
        String meetTheTeamText;

        @JsonField
        String meetTheTeamImage;

        @JsonField
        ExpertSwitch currentExpert;

        @JsonField
        ExpertSwitch nextExpert;

        /**
         * Searched by getExpert; it may be null when the feed has no list.
         */
        @JsonField
        ArrayList<Expert> expertList;

        @JsonField
        ArrayList<QuestionGroup> questionGroupList;

        public String getSponsorColor() {
            return sponsorColor;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public String getBannerImage() {
            return bannerImage;
        }

        public String getTitleImage() {
            return titleImage;
        }

        /**
         * An image list (ImageUtils.parseImageMetaDataList) with the background sizes.
         */
        public String getBackgroundImage() {
            return backgroundImage;
        }

        public String getMeetTheTeamText() {
            return meetTheTeamText;
        }

        public String getMeetTheTeamImage() {
            return meetTheTeamImage;
        }

        public ExpertSwitch getCurrentExpert() {
            return currentExpert;
        }

        public ExpertSwitch getNextExpert() {
            return nextExpert;
        }

        public ArrayList<Expert> getExpertList() {
            return expertList;
        }

        public ArrayList<QuestionGroup> getQuestionGroupList() {
            return questionGroupList;
        }

        /**
         * The expert with the given id, or null when the list holds none.
         */
        public Expert getExpert(Integer expertId) {
            // A missing list or a null id gives null rather than a NullPointerException.
            if (expertList == null || expertId == null) return null;
            // Returns the first match, so with duplicate ids the earlier list entry wins.
            for (Expert expert : expertList) {
                // Compares with equals, not ==, because both ids are boxed Integers, and == would
                // match only ids cached by Integer.valueOf, such as small values in -128..127.
                // Calling equals on the argument also copes with an expert whose own id is null.
                if (expertId.equals(expert.getExpertID())) {
                    return expert;
                }
            }
            return null;
        }
    }

    /**
     * Names the current or next expert; the full Expert is found with getExpert(getExpertID()).
     */
    @JsonObject
    public static class ExpertSwitch {

        /**
         * Boxed, so a missing id stays null instead of becoming 0.
         */
        @JsonField
        Integer expertID;

        @JsonField
        String expertName;

        @JsonField
        String expertHeading;

        public Integer getExpertID() {
            return expertID;
        }

        public String getExpertName() {
            return expertName;
        }

        public String getExpertHeading() {
            return expertHeading;
        }
    }

    @JsonObject
    public static class Expert implements Parcelable {

        @JsonField
        Integer expertID;

        @JsonField
        String name;

        @JsonField
        String nameForAnswer;

        @JsonField
        String image;

        public Expert() {
        }

        protected Expert(Parcel in) {
            // readValue pairs with writeValue and can restore a null id, which readInt could not.
            expertID = (Integer) in.readValue(Integer.class.getClassLoader());
            name = in.readString();
            nameForAnswer = in.readString();
            image = in.readString();
        }

        public Integer getExpertID() {
            return expertID;
        }

        public String getName() {
            return name;
        }

        public String getNameForAnswer() {
            return nameForAnswer;
        }

        /**
         * An image list (ImageUtils.parseImageMetaDataList) with the headshot sizes.
         */
        public String getImage() {
            return image;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order must match the Parcel constructor: id, name, nameForAnswer, image.
            dest.writeValue(expertID);
            dest.writeString(name);
            dest.writeString(nameForAnswer);
            dest.writeString(image);
        }

        /**
         * Lets Android rebuild an Expert from a parcel and create typed arrays for parcelled
         * lists.
         */
        public static final Creator<Expert> CREATOR = new Creator<Expert>() {
            @Override
            public Expert createFromParcel(Parcel in) {
                return new Expert(in);
            }

            @Override
            public Expert[] newArray(int size) {
                return new Expert[size];
            }
        };
    }

    /**
     * One week's questions, all answered by one expert. The title is what the week selector shows.
     */
    @JsonObject
    public static class QuestionGroup {

        @JsonField
        String title;

        @JsonField
        Integer expertId;

        /**
         * Resolve the answering expert from expertId with AskTheExpertFeedContent.getExpert; the
         * questions themselves carry no expert id.
         */
        @JsonField
        ArrayList<Question> questions;

        public Integer getExpertId() {
            return expertId;
        }

        public ArrayList<Question> getQuestions() {
            return questions;
        }

        /**
         * Returns the title unchanged, which may be null when the JSON has none.
         */
        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * A single question with its author and answer, Parcelable so it can be put into an Intent or
     * a Bundle.
     */
    @JsonObject
    public static class Question implements Parcelable {

        @JsonField
        String question;

        @JsonField
        String author;

        @JsonField
        String answer;

        public Question() {
        }

        /**
         * Reads question, author and answer in the order writeToParcel writes them.
         */
        protected Question(Parcel in) {
            question = in.readString();
            author = in.readString();
            answer = in.readString();
        }

        public String getQuestion() {
            return question;
        }

        public String getAuthor() {
            return author;
        }

        public String getAnswer() {
            return answer;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(question);
            dest.writeString(author);
            dest.writeString(answer);
        }

        public static final Creator<Question> CREATOR = new Creator<Question>() {
            @Override
            public Question createFromParcel(Parcel in) {
                return new Question(in);
            }

            @Override
            public Question[] newArray(int size) {
                return new Question[size];
            }
        };
    }
}
