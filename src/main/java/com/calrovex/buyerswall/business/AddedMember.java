/*
 * Holds one added member's display name, image id and mobile number, each defaulting to an empty
 * string. AddedMemberListAdapter uses the name for the row label and initial, and the image id as
 * the photo key.
 */
package com.calrovex.buyerswall.business;

public class AddedMember {
    String Name= "", ImageId= "",MobileNember= "";

    public AddedMember(String name, String imageId, String mobileNember) {
        Name = name;
        ImageId = imageId;
        MobileNember = mobileNember;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getImageId() {
        return ImageId;
    }

    public void setImageId(String imageId) {
        ImageId = imageId;
    }

    public String getMobileNember() {
        return MobileNember;
    }

    public void setMobileNember(String mobileNember) {
        MobileNember = mobileNember;
    }
}
