/*
 * Carries one rating or reply as nineteen String fields, all set by its only constructor and read
 * through getters, with no parsing or checks; every field being a String is what lets the whole
 * object pass through Java serialization.
 */
package com.calrovex.buyerswall.business;

import java.io.Serializable;

/**
 * One rating or reply of a business, with its image names. Travels in an Intent to the reviews
 * screen. Every field is a String kept exactly as given.
 */
public class Comments implements Serializable {
    /**
     * The "" initializers are always overwritten by the constructor, so a null argument leaves the
     * field null; StarCount, ImageCount and CommentLevel are text and need parsing before any
     * arithmetic.
     */
    String PRID="", PRDATE="", RatingId="", ParentRatingId="", StarCount="", Comment="", AddedDate="",
            AddedBy="", ImageCount="", CommentLevel="", level="", path="", FirstName="", LastName="",
            ImageId="", OriginalImage="", MediumImage="", ThumbImage="", FolderName="";

    public Comments(String prid, String prdate, String ratingId, String parentRatingId, String starCount,
            String comment, String addedDate, String addedBy, String imageCount, String commentLevel,
            String level, String path, String firstName, String lastName, String imageId,
            String originalImage, String mediumImage, String thumbImage, String folderName) {
        PRID = prid; PRDATE = prdate; RatingId = ratingId; ParentRatingId = parentRatingId;
        StarCount = starCount; Comment = comment; AddedDate = addedDate; AddedBy = addedBy;
        ImageCount = imageCount; CommentLevel = commentLevel; this.level = level; this.path = path;
        FirstName = firstName; LastName = lastName; ImageId = imageId; OriginalImage = originalImage;
        MediumImage = mediumImage; ThumbImage = thumbImage; FolderName = folderName;
    }

    /**
     * Getters exist for twelve of the nineteen fields; PRID, PRDATE, ParentRatingId, level, path,
     * ImageId and ThumbImage have none and are reachable only inside the package.
     */
    public String getRatingId() { return RatingId; }
    public String getStarCount() { return StarCount; }
    public String getComment() { return Comment; }
    public String getAddedDate() { return AddedDate; }
    public String getAddedBy() { return AddedBy; }
    public String getImageCount() { return ImageCount; }
    public String getCommentLevel() { return CommentLevel; }
    public String getFirstName() { return FirstName; }
    public String getLastName() { return LastName; }
    public String getOriginalImage() { return OriginalImage; }
    public String getMediumImage() { return MediumImage; }
    public String getFolderName() { return FolderName; }
}
