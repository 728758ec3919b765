/*
 * Holds one business as sixty-one String fields, all filled by one positional constructor and then
 * read or replaced one at a time through getters and setters. Nothing is parsed or checked, so
 * counts, coordinates and yes/no flags stay text and each reader converts them itself. Thirteen
 * fields have only a setter, GSTNO only a getter and isFreeMember neither; outside this class
 * those values are reachable only through package-private access.
 */
package com.calrovex.buyerswall.business;

import java.io.Serializable;

/**
 * One business as the business lists, the map and the business screens read it. It travels in
 * Intent extras, hence Serializable. Every field is a String kept exactly as given.
 */
public class MyBusinesses implements Serializable {
    /**
     * The constructor's parameters follow this declaration order after the four leading values;
     * because all are Strings, a call that passes values in a different order still compiles and
     * stores each value in the wrong field. The "" initializers are always overwritten by the
     * constructor, so a null argument leaves null, not "".
     */
    String AreaId="", AreaName="", BusinessAddress="", BusinessId="", BusinessName="", BusinessStatus="",
            BusinessTypeId="", CityId="", CityName="", ContactNo1="", ContactNo2="", CountryId="",
            CountryName="", CreatedBy="", CreatedByName="", CreatedDate="", DefaultImageId="", Email="",
            landmark="", Latitude="", Longitude="", MobileMidImageName="", OriginalImageName="", Owner="",
            PhotoCount="", Pincode="", StateId="", StateName="", ThumbImageName="", UpdatedBy="",
            UpdatedByName="", WebMidImageName="", Website="", BusinessImages="", BusinessTags="", isPaid="",
            SubscriptionEndDate="", isFreeMember="", AvgRating="", RatingCount="", TotalRates="",
            BusinessSerialNumber="", ThumbUpCount="", ThumbDownCount="", isAdmin="", isOwner="",
            PaymentOption="", BusinessCategoryId="", OtherLink1="", OtherLink2="", BusinessCategoryName="",
            GSTNO="", DistrictId="", DistrictName="", TalukaId="", TalukaName="", ProductCount="",
            VisitCount="", isShortlisted="", RequestACallId="", ImageFolderName="";

    /**
     * Positional, in the order of the declarations above. The four leading values come first in
     * every call and are always "", so they are not kept.
     */
    public MyBusinesses(String unused1, String unused2, String unused3, String unused4, String areaId,
            String areaName, String businessAddress, String businessId, String businessName,
            String businessStatus, String businessTypeId, String cityId, String cityName, String contactNo1,
            String contactNo2, String countryId, String countryName, String createdBy, String createdByName,
            String createdDate, String defaultImageId, String email, String landmark, String latitude,
            String longitude, String mobileMidImageName, String originalImageName, String owner,
            String photoCount, String pincode, String stateId, String stateName, String thumbImageName,
            String updatedBy, String updatedByName, String webMidImageName, String website,
            String businessImages, String businessTags, String isPaid, String subscriptionEndDate,
            String isFreeMember, String avgRating, String ratingCount, String totalRates,
            String businessSerialNumber, String thumbUpCount, String thumbDownCount, String isAdmin,
            String isOwner, String paymentOption, String businessCategoryId, String otherLink1,
            String otherLink2, String businessCategoryName, String gstNo, String districtId,
            String districtName, String talukaId, String talukaName, String productCount, String visitCount,
            String isShortlisted, String requestACallId, String imageFolderName) {
        // Each assignment copies the argument reference as is, with no trimming, defaulting or
        // null replacement, so every field holds exactly what the caller passed in that position.
        AreaId = areaId; AreaName = areaName; BusinessAddress = businessAddress; BusinessId = businessId;
        BusinessName = businessName; BusinessStatus = businessStatus; BusinessTypeId = businessTypeId;
        CityId = cityId; CityName = cityName; ContactNo1 = contactNo1; ContactNo2 = contactNo2;
        CountryId = countryId; CountryName = countryName; CreatedBy = createdBy;
        CreatedByName = createdByName; CreatedDate = createdDate; DefaultImageId = defaultImageId;
        // The lower-case fields landmark, isPaid, isFreeMember, isAdmin, isOwner and isShortlisted
        // share their parameter's name, so they need this.; without it the parameter would be
        // assigned to itself and the field would stay "".
        Email = email; this.landmark = landmark; Latitude = latitude; Longitude = longitude;
        MobileMidImageName = mobileMidImageName; OriginalImageName = originalImageName; Owner = owner;
        PhotoCount = photoCount; Pincode = pincode; StateId = stateId; StateName = stateName;
        ThumbImageName = thumbImageName; UpdatedBy = updatedBy; UpdatedByName = updatedByName;
        WebMidImageName = webMidImageName; Website = website; BusinessImages = businessImages;
        BusinessTags = businessTags; this.isPaid = isPaid; SubscriptionEndDate = subscriptionEndDate;
        // isFreeMember is set here and has neither getter nor setter, so code outside this package
        // cannot read or change it.
        this.isFreeMember = isFreeMember; AvgRating = avgRating; RatingCount = ratingCount;
        TotalRates = totalRates; BusinessSerialNumber = businessSerialNumber; ThumbUpCount = thumbUpCount;
        ThumbDownCount = thumbDownCount; this.isAdmin = isAdmin; this.isOwner = isOwner;
        PaymentOption = paymentOption; BusinessCategoryId = businessCategoryId; OtherLink1 = otherLink1;
        OtherLink2 = otherLink2; BusinessCategoryName = businessCategoryName; GSTNO = gstNo;
        DistrictId = districtId; DistrictName = districtName; TalukaId = talukaId; TalukaName = talukaName;
        ProductCount = productCount; VisitCount = visitCount; this.isShortlisted = isShortlisted;
        RequestACallId = requestACallId; ImageFolderName = imageFolderName;
    }

    /**
     * Getters return the stored reference and setters replace one field with no checks; an
     * instance received through an Intent extra is a deserialized copy, so setting a value there
     * leaves the sender's object unchanged.
     */
    public String getAreaId() { return AreaId; }
    public void setAreaId(String areaId) { AreaId = areaId; }
    public String getAreaName() { return AreaName; }
    public void setAreaName(String areaName) { AreaName = areaName; }
    public String getBusinessAddress() { return BusinessAddress; }
    public void setBusinessAddress(String businessAddress) { BusinessAddress = businessAddress; }
    /**
     * BusinessId is text; its setter accepts any value, "" or null included, without a check.
     */
    public String getBusinessId() { return BusinessId; }
    public void setBusinessId(String businessId) { BusinessId = businessId; }
    public String getBusinessName() { return BusinessName; }
    public void setBusinessName(String businessName) { BusinessName = businessName; }
    /**
     * BusinessStatus and BusinessTypeId have setters but no getters; other classes in this package
     * can still read the fields directly.
     */
    public void setBusinessStatus(String businessStatus) { BusinessStatus = businessStatus; }
    public void setBusinessTypeId(String businessTypeId) { BusinessTypeId = businessTypeId; }
    public String getCityId() { return CityId; }
    public void setCityId(String cityId) { CityId = cityId; }
    public String getCityName() { return CityName; }
    public void setCityName(String cityName) { CityName = cityName; }
    public String getContactNo1() { return ContactNo1; }
    public void setContactNo1(String contactNo1) { ContactNo1 = contactNo1; }
    public String getContactNo2() { return ContactNo2; }
    public void setContactNo2(String contactNo2) { ContactNo2 = contactNo2; }
    public String getCountryId() { return CountryId; }
    public void setCountryId(String countryId) { CountryId = countryId; }
    public String getCountryName() { return CountryName; }
    public void setCountryName(String countryName) { CountryName = countryName; }
    /**
     * CreatedBy, CreatedByName and CreatedDate are likewise setter-only.
     */
    public void setCreatedBy(String createdBy) { CreatedBy = createdBy; }
    public void setCreatedByName(String createdByName) { CreatedByName = createdByName; }
    public void setCreatedDate(String createdDate) { CreatedDate = createdDate; }
    public String getDefaultImageId() { return DefaultImageId; }
    public void setDefaultImageId(String defaultImageId) { DefaultImageId = defaultImageId; }
    public String getEmail() { return Email; }
    public void setEmail(String email) { Email = email; }
    public String getLandmark() { return landmark; }
    public void setLandmark(String landmark) { this.landmark = landmark; }
    /**
     * Coordinates are text; Double.parseDouble throws NumberFormatException on "" and
     * NullPointerException on null, so a reader must check before converting.
     */
    public String getLatitude() { return Latitude; }
    public void setLatitude(String latitude) { Latitude = latitude; }
    public String getLongitude() { return Longitude; }
    public void setLongitude(String longitude) { Longitude = longitude; }
    /**
     * MobileMidImageName has no getter, unlike ThumbImageName and OriginalImageName.
     */
    public void setMobileMidImageName(String mobileMidImageName) { MobileMidImageName = mobileMidImageName; }
    public String getOriginalImageName() { return OriginalImageName; }
    public void setOriginalImageName(String originalImageName) { OriginalImageName = originalImageName; }
    public String getOwner() { return Owner; }
    public void setOwner(String owner) { Owner = owner; }
    /**
     * PhotoCount, like the other counts here, is a String and needs parsing before arithmetic;
     * Integer.parseInt throws NumberFormatException on "".
     */
    public String getPhotoCount() { return PhotoCount; }
    public void setPhotoCount(String photoCount) { PhotoCount = photoCount; }
    public String getPincode() { return Pincode; }
    public void setPincode(String pincode) { Pincode = pincode; }
    public String getStateId() { return StateId; }
    public void setStateId(String stateId) { StateId = stateId; }
    public String getStateName() { return StateName; }
    public void setStateName(String stateName) { StateName = stateName; }
    public String getThumbImageName() { return ThumbImageName; }
    public void setThumbImageName(String thumbImageName) { ThumbImageName = thumbImageName; }
    /**
     * UpdatedBy, UpdatedByName and WebMidImageName are setter-only.
     */
    public void setUpdatedBy(String updatedBy) { UpdatedBy = updatedBy; }
    public void setUpdatedByName(String updatedByName) { UpdatedByName = updatedByName; }
    public void setWebMidImageName(String webMidImageName) { WebMidImageName = webMidImageName; }
    public String getWebsite() { return Website; }
    public void setWebsite(String website) { Website = website; }
    /**
     * BusinessImages and BusinessTags are each a single String; any splitting into separate images
     * or tags is left to the reader.
     */
    public String getBusinessImages() { return BusinessImages; }
    public void setBusinessImages(String businessImages) { BusinessImages = businessImages; }
    public String getBusinessTags() { return BusinessTags; }
    public void setBusinessTags(String businessTags) { BusinessTags = businessTags; }
    /**
     * Flags such as isPaid, isAdmin, isOwner and isShortlisted are stored as text, so readers
     * compare them as strings; this class gives them no boolean meaning.
     */
    public String getIsPaid() { return isPaid; }
    public void setIsPaid(String isPaid) { this.isPaid = isPaid; }
    public String getSubscriptionEndDate() { return SubscriptionEndDate; }
    public void setSubscriptionEndDate(String subscriptionEndDate) { SubscriptionEndDate = subscriptionEndDate; }
    /**
     * AvgRating is kept as text, so any rounding or formatting happens in the reader.
     */
    public String getAvgRating() { return AvgRating; }
    public void setAvgRating(String avgRating) { AvgRating = avgRating; }
    public String getRatingCount() { return RatingCount; }
    public void setRatingCount(String ratingCount) { RatingCount = ratingCount; }
    /**
     * TotalRates has a setter but no getter.
     */
    public void setTotalRates(String totalRates) { TotalRates = totalRates; }
    /**
     * BusinessSerialNumber is text, so leading zeros or letters are kept as given.
     */
    public String getBusinessSerialNumber() { return BusinessSerialNumber; }
    public void setBusinessSerialNumber(String businessSerialNumber) { BusinessSerialNumber = businessSerialNumber; }
    public String getThumbUpCount() { return ThumbUpCount; }
    public void setThumbUpCount(String thumbUpCount) { ThumbUpCount = thumbUpCount; }
    public String getThumbDownCount() { return ThumbDownCount; }
    public void setThumbDownCount(String thumbDownCount) { ThumbDownCount = thumbDownCount; }
    /**
     * isAdmin and isOwner are separate texts; nothing here keeps them consistent with each other
     * or with Owner.
     */
    public String getIsAdmin() { return isAdmin; }
    public void setIsAdmin(String isAdmin) { this.isAdmin = isAdmin; }
    public String getIsOwner() { return isOwner; }
    public void setIsOwner(String isOwner) { this.isOwner = isOwner; }
    /**
     * PaymentOption and BusinessCategoryId are setter-only, while BusinessCategoryName below has
     * both accessors.
     */
    public void setPaymentOption(String paymentOption) { PaymentOption = paymentOption; }
    public void setBusinessCategoryId(String businessCategoryId) { BusinessCategoryId = businessCategoryId; }
    public String getOtherLink1() { return OtherLink1; }
    public void setOtherLink1(String otherLink1) { OtherLink1 = otherLink1; }
    public String getOtherLink2() { return OtherLink2; }
    public void setOtherLink2(String otherLink2) { OtherLink2 = otherLink2; }
    public String getBusinessCategoryName() { return BusinessCategoryName; }
    public void setBusinessCategoryName(String businessCategoryName) { BusinessCategoryName = businessCategoryName; }
    public String getDistrictId() { return DistrictId; }
    public void setDistrictId(String districtId) { DistrictId = districtId; }
    /**
     * GSTNO has no setter, so outside the package it keeps the constructor's value; its parameter
     * gstNo differs in case, which is why its assignment needs no this.
     */
    public String getGSTNO() { return GSTNO; }
    public String getDistrictName() { return DistrictName; }
    public void setDistrictName(String districtName) { DistrictName = districtName; }
    /**
     * TalukaId is setter-only, while TalukaName has both accessors.
     */
    public void setTalukaId(String talukaId) { TalukaId = talukaId; }
    public String getTalukaName() { return TalukaName; }
    public void setTalukaName(String talukaName) { TalukaName = talukaName; }
    public String getProductCount() { return ProductCount; }
    public void setProductCount(String productCount) { ProductCount = productCount; }
    public String getVisitCount() { return VisitCount; }
    public void setVisitCount(String visitCount) { VisitCount = visitCount; }
    public String getIsShortlisted() { return isShortlisted; }
    public void setIsShortlisted(String isShortlisted) { this.isShortlisted = isShortlisted; }
    /**
     * RequestACallId is stored like any other field; this class attaches no meaning to an empty
     * value.
     */
    public String getRequestACallId() { return RequestACallId; }
    public void setRequestACallId(String requestACallId) { RequestACallId = requestACallId; }
    public String getImageFolderName() { return ImageFolderName; }
    public void setImageFolderName(String imageFolderName) { ImageFolderName = imageFolderName; }
}
