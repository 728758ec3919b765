/*
 * Holds one business member record: ids, mobile number, profile name and image, and the admin and
 * owner flags, all as strings that the constructor stores unchanged and plain getters return.
 */
package com.calrovex.buyerswall.business;

/**
 * One member of a business, owner or admin. Every field is a String kept exactly as given.
 */
public class BusinessMembers {
    /**
     * Each field starts as an empty string, but the constructor overwrites all of them, so a null
     * argument is kept as null.
     */
    String BusinessId="", BusinessMemberId="", isAdmin="", isOwner="", MobileNo="", ProfileId="",
            profileImage="", ProfileName="";

    public BusinessMembers(String businessId, String businessMemberId, String isAdmin, String isOwner,
            String mobileNo, String profileId, String profileImage, String profileName) {
        BusinessId = businessId; BusinessMemberId = businessMemberId; this.isAdmin = isAdmin;
        this.isOwner = isOwner; MobileNo = mobileNo; ProfileId = profileId; this.profileImage = profileImage;
        ProfileName = profileName;
    }

    public String getBusinessId() { return BusinessId; }
    public String getBusinessMemberId() { return BusinessMemberId; }
    public String getIsOwner() { return isOwner; }
    public String getMobileNo() { return MobileNo; }
    public String getProfileId() { return ProfileId; }
    public String getProfileImage() { return profileImage; }
    public String getProfileName() { return ProfileName; }
}
