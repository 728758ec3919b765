/*
 * Holds one post record as a set of text fields, built in one step by one of three long positional
 * constructors and then read or changed through plain getters and setters. Every field, including
 * counts, prices and coordinates, is a String, so nothing here parses or checks values and callers
 * convert them themselves. All three constructors fill the same 45 fields, and each also sets its
 * own subset of six more; any field a constructor skips keeps its "" default until a setter
 * changes it. Because every field is a String, Java serialization can write an instance whole.
 */
package com.calrovex.buyerswall.data;

import java.io.Serializable;

/**
 * Fields have package access, so code in com.calrovex.buyerswall.data can read or assign them
 * directly without the setters. The accessors below add no checks, copying or conversion: whatever
 * a caller passes, null included, is stored and returned as is.
 */
public class MyPost implements Serializable {
    /**
     * The "" initializer survives only for fields the chosen constructor does not assign. A null
     * constructor argument replaces it with null, so readers cannot count on non-null values from
     * these defaults alone.
     */
    String RowNum = "";
    String PostId = "";
    String PostDate = "";
    String AddedByProfileId = "";
    String LookingForName = "";
    String LookingForDetails = "";
    String AskingPriceAmount = "";
    String AskingPriceCurrency = "";
    String ReferenceURL = "";
    String CountryId = "";
    String StateId = "";
    String StateName = "";
    String CityId = "";
    String CityName = "";
    String AreaId = "";
    String AreaName = "";
    String Pincode = "";
    String AddressLine1 = "";
    String AddressLine2 = "";
    /**
     * Coordinates are kept as text and callers parse them; Double.parseDouble throws
     * NumberFormatException on the "" default.
     */
    String Latitude = "";
    String Longitude = "";
    /**
     * AreaLatitude and AreaLongitude are a second coordinate pair, separate from Latitude and
     * Longitude, and each pair is filled from its own constructor arguments.
     */
    String AreaLatitude = "";
    String PostActiveStatus = "";
    String DefaultImageId = "";
    /**
     * AreaLongitude is declared after PostActiveStatus and DefaultImageId rather than next to
     * AreaLatitude. Every constructor takes its arguments in this same order, so a caller passes
     * areaLatitude, postActiveStatus and defaultImageId before areaLongitude.
     */
    String AreaLongitude = "";
    String ThumbImageName = "";
    String OriginalImageName = "";
    String MobileMidImageName = "";
    String WebMidImageName = "";
    /**
     * The counts from here to UnreadConversationCount are strings too. Comparing or adding them
     * needs parsing first, and Integer.parseInt throws on "" or on non-digit text.
     */
    String PhotoCount = "";
    String ResponderCount = "";
    String NewUnreadResponderCount = "";
    String ConversationCount = "";
    String UnreadConversationCount = "";
    String PostSerialNumber = "";
    String PostTokenSerialNumber = "";
    String CreatedIP = "";
    String AddedOn = "";
    String UpdateIP = "";
    String UpdatedBy = "";
    String ProfilePostImages = "";
    String ProfilePostTags = "";
    /**
     * Only the first and third constructors set this. The second leaves it at "" and puts
     * businessListMobile in that argument slot instead.
     */
    String BusinessList = "";
    String ImageFolderName="";
    /**
     * The second and third constructors set this; objects built with the first keep "" here until
     * setOfferPrice_myleadsonly is called.
     */
    String OfferPrice_myleadsonly="";
    String BusinessListMobile="";
    /**
     * DistrictId and DistrictName are assigned only by the second constructor.
     */
    String DistrictId="";
    String DistrictName="";
    /**
     * BusinessConversationCount and PostConversationCount are assigned only by the third
     * constructor, and neither is computed from ConversationCount.
     */
    String BusinessConversationCount="";
    String PostConversationCount="";
    /**
     * CurrencyNameSymbol is the last argument of every constructor and is stored apart from
     * AskingPriceCurrency, which comes from its own earlier argument.
     */
    String CurrencyNameSymbol="";
    /**
     * Takes 46 strings and sets BusinessList, but not OfferPrice_myleadsonly, DistrictId,
     * DistrictName, BusinessConversationCount or PostConversationCount. Every parameter is a
     * String, so the three overloads differ only in count (46, 48, 49). Two arguments passed in
     * swapped positions still compile and land in the wrong fields.
     */
    public MyPost(String rowNum, String postId, String postDate, String addedByProfileId, String lookingForName,
                  String lookingForDetails, String askingPriceAmount, String askingPriceCurrency, String referenceURL,
                  String countryId, String stateId, String stateName, String cityId, String cityName, String areaId,
                  String areaName, String pincode, String addressLine1, String addressLine2, String latitude,
                  String longitude, String areaLatitude, String postActiveStatus, String defaultImageId,
                  String areaLongitude, String thumbImageName, String originalImageName, String mobileMidImageName,
                  String webMidImageName, String photoCount, String responderCount, String newUnreadResponderCount,
                  String conversationCount, String unreadConversationCount, String postSerialNumber,
                  String postTokenSerialNumber, String createdIP, String addedOn, String updateIP, String updatedBy,
                  String profilePostImages, String profilePostTags, String businessList, String imageFolderName,
                  String businessListMobile,String CurrencyNameSymbol) {
        RowNum = rowNum;
        PostId = postId;
        PostDate = postDate;
        AddedByProfileId = addedByProfileId;
        LookingForName = lookingForName;
        LookingForDetails = lookingForDetails;
        AskingPriceAmount = askingPriceAmount;
        AskingPriceCurrency = askingPriceCurrency;
        ReferenceURL = referenceURL;
        this.CountryId = countryId;
        StateId = stateId;
        StateName = stateName;
        CityId = cityId;
        CityName = cityName;
        AreaId = areaId;
        AreaName = areaName;
        Pincode = pincode;
        AddressLine1 = addressLine1;
        AddressLine2 = addressLine2;
        Latitude = latitude;
        Longitude = longitude;
        AreaLatitude = areaLatitude;
        PostActiveStatus = postActiveStatus;
        DefaultImageId = defaultImageId;
        AreaLongitude = areaLongitude;
        ThumbImageName = thumbImageName;
        OriginalImageName = originalImageName;
        MobileMidImageName = mobileMidImageName;
        WebMidImageName = webMidImageName;
        PhotoCount = photoCount;
        ResponderCount = responderCount;
        NewUnreadResponderCount = newUnreadResponderCount;
        ConversationCount = conversationCount;
        UnreadConversationCount = unreadConversationCount;
        PostSerialNumber = postSerialNumber;
        PostTokenSerialNumber = postTokenSerialNumber;
        CreatedIP = createdIP;
        AddedOn = addedOn;
        UpdateIP = updateIP;
        UpdatedBy = updatedBy;
        ProfilePostImages = profilePostImages;
        ProfilePostTags = profilePostTags;
        BusinessList = businessList;
        ImageFolderName = imageFolderName;
        // businessListMobile comes after imageFolderName here, the same as in the third
        // constructor but not the second.
        BusinessListMobile=businessListMobile;
        // The parameter CurrencyNameSymbol shadows the field, so this. is required; without it the
        // parameter is assigned to itself and the field stays "".
        this.CurrencyNameSymbol=CurrencyNameSymbol;

    }
    /**
     * Takes 48 strings. The first 42 match the other constructors, but slot 43 is
     * businessListMobile and slot 44 imageFolderName, followed by offer price, district id,
     * district name and currency symbol. BusinessList and both extra conversation counts stay "".
     * Example: moving a call from the first constructor to this one means putting
     * businessListMobile in slot 43 in place of businessList, then adding three arguments before
     * the currency symbol, which turns 46 arguments into 48.
     */
    public MyPost(String rowNum, String postId, String postDate, String addedByProfileId, String lookingForName,
                  String lookingForDetails, String askingPriceAmount, String askingPriceCurrency, String referenceURL,
                  String countryId, String stateId, String stateName, String cityId, String cityName, String areaId,
                  String areaName, String pincode, String addressLine1, String addressLine2, String latitude,
                  String longitude, String areaLatitude, String postActiveStatus, String defaultImageId,
                  String areaLongitude, String thumbImageName, String originalImageName, String mobileMidImageName,
                  String webMidImageName, String photoCount, String responderCount, String newUnreadResponderCount,
                  String conversationCount, String unreadConversationCount, String postSerialNumber,
                  String postTokenSerialNumber, String createdIP, String addedOn, String updateIP, String updatedBy,
                  String profilePostImages, String profilePostTags, String businessListMobile, String imageFolderName,
                  String offerPrice_myleadsonly,String DistrictId, String DistrictName,String CurrencyNameSymbol) {
        RowNum = rowNum;
        PostId = postId;
        PostDate = postDate;
        AddedByProfileId = addedByProfileId;
        LookingForName = lookingForName;
        LookingForDetails = lookingForDetails;
        AskingPriceAmount = askingPriceAmount;
        AskingPriceCurrency = askingPriceCurrency;
        ReferenceURL = referenceURL;
        this.CountryId = countryId;
        StateId = stateId;
        StateName = stateName;
        CityId = cityId;
        CityName = cityName;
        AreaId = areaId;
        AreaName = areaName;
        Pincode = pincode;
        AddressLine1 = addressLine1;
        AddressLine2 = addressLine2;
        Latitude = latitude;
        Longitude = longitude;
        AreaLatitude = areaLatitude;
        PostActiveStatus = postActiveStatus;
        DefaultImageId = defaultImageId;
        AreaLongitude = areaLongitude;
        ThumbImageName = thumbImageName;
        OriginalImageName = originalImageName;
        MobileMidImageName = mobileMidImageName;
        WebMidImageName = webMidImageName;
        PhotoCount = photoCount;
        ResponderCount = responderCount;
        NewUnreadResponderCount = newUnreadResponderCount;
        ConversationCount = conversationCount;
        UnreadConversationCount = unreadConversationCount;
        PostSerialNumber = postSerialNumber;
        PostTokenSerialNumber = postTokenSerialNumber;
        CreatedIP = createdIP;
        AddedOn = addedOn;
        UpdateIP = updateIP;
        UpdatedBy = updatedBy;
        ProfilePostImages = profilePostImages;
        ProfilePostTags = profilePostTags;
        BusinessListMobile = businessListMobile;
        ImageFolderName = imageFolderName;
        OfferPrice_myleadsonly=offerPrice_myleadsonly;
        // The DistrictId and DistrictName parameters shadow their fields, so each assignment needs
        // this. to reach the field, as with CurrencyNameSymbol below.
        this.DistrictId=DistrictId;
        this.DistrictName=DistrictName;
        this.CurrencyNameSymbol=CurrencyNameSymbol;
    }

    /**
     * Takes 49 strings: the first constructor's first 45 in the same order, then the business and
     * post conversation counts, the offer price and the currency symbol. It is the only
     * constructor that sets both BusinessList and OfferPrice_myleadsonly, and it leaves DistrictId
     * and DistrictName at "".
     */
    public MyPost(String rowNum, String postId, String postDate, String addedByProfileId, String lookingForName,
                  String lookingForDetails, String askingPriceAmount, String askingPriceCurrency, String referenceURL,
                  String countryId, String stateId, String stateName, String cityId, String cityName, String areaId,
                  String areaName, String pincode, String addressLine1, String addressLine2, String latitude,
                  String longitude, String areaLatitude, String postActiveStatus, String defaultImageId,
                  String areaLongitude, String thumbImageName, String originalImageName, String mobileMidImageName,
                  String webMidImageName, String photoCount, String responderCount, String newUnreadResponderCount,
                  String conversationCount, String unreadConversationCount, String postSerialNumber,
                  String postTokenSerialNumber, String createdIP, String addedOn, String updateIP, String updatedBy,
                  String profilePostImages, String profilePostTags, String businessList, String imageFolderName,
                  String businessListMobile, String BusinessConversationCount, String PostConversationCount, String OfferPrice_myleadsonly ,String CurrencyNameSymbol) {
        RowNum = rowNum;
        PostId = postId;
        PostDate = postDate;
        AddedByProfileId = addedByProfileId;
        LookingForName = lookingForName;
        LookingForDetails = lookingForDetails;
        AskingPriceAmount = askingPriceAmount;
        AskingPriceCurrency = askingPriceCurrency;
        ReferenceURL = referenceURL;
        this.CountryId = countryId;
        StateId = stateId;
        StateName = stateName;
        CityId = cityId;
        CityName = cityName;
        AreaId = areaId;
        AreaName = areaName;
        Pincode = pincode;
        AddressLine1 = addressLine1;
        AddressLine2 = addressLine2;
        Latitude = latitude;
        Longitude = longitude;
        AreaLatitude = areaLatitude;
        PostActiveStatus = postActiveStatus;
        DefaultImageId = defaultImageId;
        AreaLongitude = areaLongitude;
        ThumbImageName = thumbImageName;
        OriginalImageName = originalImageName;
        MobileMidImageName = mobileMidImageName;
        WebMidImageName = webMidImageName;
        PhotoCount = photoCount;
        ResponderCount = responderCount;
        NewUnreadResponderCount = newUnreadResponderCount;
        ConversationCount = conversationCount;
        UnreadConversationCount = unreadConversationCount;
        PostSerialNumber = postSerialNumber;
        PostTokenSerialNumber = postTokenSerialNumber;
        CreatedIP = createdIP;
        AddedOn = addedOn;
        UpdateIP = updateIP;
        UpdatedBy = updatedBy;
        ProfilePostImages = profilePostImages;
        ProfilePostTags = profilePostTags;
        BusinessList = businessList;
        ImageFolderName = imageFolderName;
        BusinessListMobile = businessListMobile;
        // These four parameters reuse the field names, so the this. prefix is what makes the
        // assignments reach the fields.
        this.BusinessConversationCount=BusinessConversationCount;
        this.PostConversationCount=PostConversationCount;
        this.OfferPrice_myleadsonly=OfferPrice_myleadsonly;
        this.CurrencyNameSymbol=CurrencyNameSymbol;
    }

    public String getCurrencyNameSymbol() {
        return CurrencyNameSymbol;
    }

    /**
     * The parameter name differs from the field here, so a plain assignment reaches the field.
     */
    public void setCurrencyNameSymbol(String currencyNameSymbol) {
        CurrencyNameSymbol = currencyNameSymbol;
    }

    /**
     * Returns "" for objects built by the first or second constructor unless the setter has been
     * called.
     */
    public String getBusinessConversationCount() {
        return BusinessConversationCount;
    }

    public void setBusinessConversationCount(String businessConversationCount) {
        BusinessConversationCount = businessConversationCount;
    }

    public String getPostConversationCount() {
        return PostConversationCount;
    }

    public void setPostConversationCount(String postConversationCount) {
        PostConversationCount = postConversationCount;
    }

    /**
     * Only the second constructor fills this; otherwise it is "" unless set.
     */
    public String getDistrictId() {
        return DistrictId;
    }

    public void setDistrictId(String districtId) {
        DistrictId = districtId;
    }

    public String getDistrictName() {
        return DistrictName;
    }

    public void setDistrictName(String districtName) {
        DistrictName = districtName;
    }

    public String getImageFolderName() {
        return ImageFolderName;
    }

    public void setImageFolderName(String imageFolderName) {
        ImageFolderName = imageFolderName;
    }

    /**
     * Returns the row number as text, exactly as the constructor or setter received it; nothing
     * here numbers or orders rows.
     */
    public String getRowNum() {
        return RowNum;
    }

    public void setRowNum(String rowNum) {
        RowNum = rowNum;
    }

    public String getPostId() {
        return PostId;
    }

    public void setPostId(String postId) {
        PostId = postId;
    }

    public String getPostDate() {
        return PostDate;
    }

    public void setPostDate(String postDate) {
        PostDate = postDate;
    }

    public String getAddedByProfileId() {
        return AddedByProfileId;
    }

    public void setAddedByProfileId(String addedByProfileId) {
        AddedByProfileId = addedByProfileId;
    }

    public String getLookingForName() {
        return LookingForName;
    }

    public void setLookingForName(String lookingForName) {
        LookingForName = lookingForName;
    }

    public String getLookingForDetails() {
        return LookingForDetails;
    }

    public void setLookingForDetails(String lookingForDetails) {
        LookingForDetails = lookingForDetails;
    }

    /**
     * Returns the amount unparsed; AskingPriceCurrency and CurrencyNameSymbol are separate fields
     * that a caller combines with it for display.
     */
    public String getAskingPriceAmount() {
        return AskingPriceAmount;
    }

    public void setAskingPriceAmount(String askingPriceAmount) {
        AskingPriceAmount = askingPriceAmount;
    }

    public String getAskingPriceCurrency() {
        return AskingPriceCurrency;
    }

    public void setAskingPriceCurrency(String askingPriceCurrency) {
        AskingPriceCurrency = askingPriceCurrency;
    }

    public String getReferenceURL() {
        return ReferenceURL;
    }

    public void setReferenceURL(String referenceURL) {
        ReferenceURL = referenceURL;
    }

    public String getCountryId() {
        return CountryId;
    }

    public void setCountryId(String countryId) {
        CountryId = countryId;
    }

    public String getStateId() {
        return StateId;
    }

    public void setStateId(String stateId) {
        StateId = stateId;
    }

    public String getStateName() {
        return StateName;
    }

    public void setStateName(String stateName) {
        StateName = stateName;
    }

    public String getCityId() {
        return CityId;
    }

    public void setCityId(String cityId) {
        CityId = cityId;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String areaId) {
        AreaId = areaId;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getPincode() {
        return Pincode;
    }

    public void setPincode(String pincode) {
        Pincode = pincode;
    }

    public String getAddressLine1() {
        return AddressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        AddressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return AddressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        AddressLine2 = addressLine2;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    /**
     * Returns the area coordinate, not Latitude; the two come from different constructor arguments
     * and can differ.
     */
    public String getAreaLatitude() {
        return AreaLatitude;
    }

    public void setAreaLatitude(String areaLatitude) {
        AreaLatitude = areaLatitude;
    }

    public String getPostActiveStatus() {
        return PostActiveStatus;
    }

    public void setPostActiveStatus(String postActiveStatus) {
        PostActiveStatus = postActiveStatus;
    }

    public String getDefaultImageId() {
        return DefaultImageId;
    }

    public void setDefaultImageId(String defaultImageId) {
        DefaultImageId = defaultImageId;
    }

    public String getAreaLongitude() {
        return AreaLongitude;
    }

    public void setAreaLongitude(String areaLongitude) {
        AreaLongitude = areaLongitude;
    }

    public String getThumbImageName() {
        return ThumbImageName;
    }

    public void setThumbImageName(String thumbImageName) {
        ThumbImageName = thumbImageName;
    }

    public String getOriginalImageName() {
        return OriginalImageName;
    }

    public void setOriginalImageName(String originalImageName) {
        OriginalImageName = originalImageName;
    }

    public String getMobileMidImageName() {
        return MobileMidImageName;
    }

    public void setMobileMidImageName(String mobileMidImageName) {
        MobileMidImageName = mobileMidImageName;
    }

    public String getWebMidImageName() {
        return WebMidImageName;
    }

    public void setWebMidImageName(String webMidImageName) {
        WebMidImageName = webMidImageName;
    }

    /**
     * Returns the photo count as text; nothing checks it against ProfilePostImages or the image
     * name fields.
     */
    public String getPhotoCount() {
        return PhotoCount;
    }

    public void setPhotoCount(String photoCount) {
        PhotoCount = photoCount;
    }

    public String getResponderCount() {
        return ResponderCount;
    }

    public void setResponderCount(String responderCount) {
        ResponderCount = responderCount;
    }

    public String getNewUnreadResponderCount() {
        return NewUnreadResponderCount;
    }

    public void setNewUnreadResponderCount(String newUnreadResponderCount) {
        NewUnreadResponderCount = newUnreadResponderCount;
    }

    public String getConversationCount() {
        return ConversationCount;
    }

    public void setConversationCount(String conversationCount) {
        ConversationCount = conversationCount;
    }

    public String getUnreadConversationCount() {
        return UnreadConversationCount;
    }

    public void setUnreadConversationCount(String unreadConversationCount) {
        UnreadConversationCount = unreadConversationCount;
    }

    public String getPostSerialNumber() {
        return PostSerialNumber;
    }

    public void setPostSerialNumber(String postSerialNumber) {
        PostSerialNumber = postSerialNumber;
    }

    public String getPostTokenSerialNumber() {
        return PostTokenSerialNumber;
    }

    public void setPostTokenSerialNumber(String postTokenSerialNumber) {
        PostTokenSerialNumber = postTokenSerialNumber;
    }

    public String getCreatedIP() {
        return CreatedIP;
    }

    public void setCreatedIP(String createdIP) {
        CreatedIP = createdIP;
    }

    public String getAddedOn() {
        return AddedOn;
    }

    public void setAddedOn(String addedOn) {
        AddedOn = addedOn;
    }

    public String getUpdateIP() {
        return UpdateIP;
    }

    public void setUpdateIP(String updateIP) {
        UpdateIP = updateIP;
    }

    public String getUpdatedBy() {
        return UpdatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        UpdatedBy = updatedBy;
    }

    public String getProfilePostImages() {
        return ProfilePostImages;
    }

    public void setProfilePostImages(String profilePostImages) {
        ProfilePostImages = profilePostImages;
    }

    public String getProfilePostTags() {
        return ProfilePostTags;
    }

    public void setProfilePostTags(String profilePostTags) {
        ProfilePostTags = profilePostTags;
    }

    /**
     * Empty for objects built with the second constructor, whose matching argument slot holds the
     * mobile list instead.
     */
    public String getBusinessList() {
        return BusinessList;
    }

    public void setBusinessList(String businessList) {
        BusinessList = businessList;
    }

    /**
     * Empty for objects built with the first constructor unless set.
     */
    public String getOfferPrice_myleadsonly() {
        return OfferPrice_myleadsonly;
    }

    public void setOfferPrice_myleadsonly(String offerPrice_myleadsonly) {
        OfferPrice_myleadsonly = offerPrice_myleadsonly;
    }

    /**
     * All three constructors assign this field, so unlike BusinessList it is filled whichever
     * overload built the object.
     */
    public String getBusinessListMobile() {
        return BusinessListMobile;
    }

    public void setBusinessListMobile(String businessListMobile) {
        BusinessListMobile = businessListMobile;
    }
}
