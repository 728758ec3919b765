/*
 * Holds one call-back request as seventeen String fields, all set by its only constructor and read
 * through getters; nothing here parses, checks or changes a value.
 */
package com.calrovex.buyerswall.business;

/**
 * One request that a buyer made for a call back from a business. Every field is a String kept
 * exactly as given.
 */
public class CallbackRequest {
    /**
     * The "" initializers never survive construction, because the only constructor assigns every
     * field; a null argument therefore leaves the field null, not empty.
     */
    String RequestACallId="", BusinessId="", BusinessName="", RequestByProfileId="", AddedOn="", AddedIp="",
            CallBackDone="", FirstName="", LastName="", MobileNo="", isMobileVerified="", eMailAddress="",
            isEMailVerified="", profileImage="", profileImageModifiedOn="", CallByProfile="", CallBackOn="";

    /**
     * Arguments are positional and all Strings, so swapping two of them, say firstName and
     * lastName, still compiles and silently stores each value in the other's field.
     */
    public CallbackRequest(String requestACallId, String businessId, String businessName,
            String requestByProfileId, String addedOn, String addedIp, String callBackDone, String firstName,
            String lastName, String mobileNo, String isMobileVerified, String eMailAddress,
            String isEMailVerified, String profileImage, String profileImageModifiedOn, String callByProfile,
            String callBackOn) {
        RequestACallId = requestACallId; BusinessId = businessId; BusinessName = businessName;
        RequestByProfileId = requestByProfileId; AddedOn = addedOn; AddedIp = addedIp;
        CallBackDone = callBackDone; FirstName = firstName; LastName = lastName; MobileNo = mobileNo;
        this.isMobileVerified = isMobileVerified; this.eMailAddress = eMailAddress;
        this.isEMailVerified = isEMailVerified; this.profileImage = profileImage;
        this.profileImageModifiedOn = profileImageModifiedOn; CallByProfile = callByProfile;
        CallBackOn = callBackOn;
    }

    /**
     * Only twelve fields have getters; BusinessId, RequestByProfileId, AddedIp, isMobileVerified
     * and isEMailVerified can be read only through package-private access.
     */
    public String getRequestACallId() { return RequestACallId; }
    public String getBusinessName() { return BusinessName; }
    public String getAddedOn() { return AddedOn; }
    public String getCallBackDone() { return CallBackDone; }
    public String getFirstName() { return FirstName; }
    public String getLastName() { return LastName; }
    public String getMobileNo() { return MobileNo; }
    public String geteMailAddress() { return eMailAddress; }
    public String getProfileImage() { return profileImage; }
    public String getProfileImageModifiedOn() { return profileImageModifiedOn; }
    public String getCallByProfile() { return CallByProfile; }
    public String getCallBackOn() { return CallBackOn; }
}
