/*
 * Holds one upload-list image as ten Strings plus the isLocal flag, all set by the constructor;
 * among the accessors, only ImageId and isDefaultImage have setters for later changes.
 */
package com.calrovex.buyerswall.business;

/**
 * One image of a product in the upload list: a server image (names, folder, ids) or a picked local
 * file (isLocal, path only). Every String is kept exactly as given.
 */
public class ProductImages {
    String BusinessId="", ImageId="", ImageFolderName="", ThumbImageName="", OriginalImageName="",
            MobileMidImageName="", WebMidImageName="", isDefaultImage="", BusinessXProductId="", path="";
    /**
     * A primitive boolean, so unlike the Strings it can never be null.
     */
    boolean isLocal;

    public ProductImages(String businessId, String imageId, String imageFolderName, String thumbImageName,
            String originalImageName, String mobileMidImageName, String webMidImageName, String isDefaultImage,
            String businessXProductId, String path, boolean isLocal) {
        BusinessId = businessId; ImageId = imageId; ImageFolderName = imageFolderName; ThumbImageName = thumbImageName;
        OriginalImageName = originalImageName; MobileMidImageName = mobileMidImageName; WebMidImageName = webMidImageName;
        this.isDefaultImage = isDefaultImage; BusinessXProductId = businessXProductId; this.path = path; this.isLocal = isLocal;
    }

    /**
     * ImageFolderName, OriginalImageName, MobileMidImageName and WebMidImageName have no getters
     * and are reachable only inside the package.
     */
    public String getBusinessId() { return BusinessId; }
    public String getImageId() { return ImageId; }
    public void setImageId(String imageId) { ImageId = imageId; }
    public String getThumbImageName() { return ThumbImageName; }
    /**
     * isDefaultImage is a String, not a boolean, so the default mark is compared as text.
     */
    public String getIsDefaultImage() { return isDefaultImage; }
    public void setIsDefaultImage(String isDefaultImage) { this.isDefaultImage = isDefaultImage; }
    public String getBusinessXProductId() { return BusinessXProductId; }
    public String getPath() { return path; }
    public boolean isLocal() { return isLocal; }
}
