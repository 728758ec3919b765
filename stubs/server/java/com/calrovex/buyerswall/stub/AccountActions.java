package com.calrovex.buyerswall.stub;

import static com.calrovex.buyerswall.stub.Actions.ok;
import static com.calrovex.buyerswall.stub.BackendServer.failure;

import java.time.LocalDate;
import java.util.Collections;
import java.util.Map;
import java.util.Random;

/**
 * The stand-in server's accounts: sign-in by mobile number and verification code (the code is kept
 * in table "verificationcodes", no SMS is sent), profiles (table "profiles", one row per device,
 * with the keys getprofiledetails answers), devices, notification tokens, the profile photo,
 * addresses and contact messages.
 */
final class AccountActions {
    private static final Random RANDOM = new Random();

    private AccountActions() {
    }

    static void register(BackendServer server) {
        server.on("Check_Mobile", (request, store) -> {
            String mobile = request.get("MobileNumber"), countryId = request.get("CountryId");
            if (!mobile.matches("[0-9]{4,15}") || store.find("countries", "CountryId", countryId) == null)
                return failure("Invalid mobile number or country");
            Map<String, Object> profile = null;
            for (Map<String, Object> row : store.where("profiles", "MobileNo", mobile))
                if (countryId.equals(row.get("CountryId"))) profile = row;
            boolean isNew = profile == null;
            if (isNew) profile = store.insert("profiles", "DeviceId", "dev-" + store.newId(), "ProfileId", store.newId(),
                    "ProfileName", "", "MobileNo", mobile, "eMailAddress", "", "CountryId", countryId, "StateId", "0",
                    "DistrictId", "0", "DistrictName", "", "CityId", "", "CityName", "", "AreaId", "", "AreaName", "",
                    "PinZip", "", "AddressLine1", "", "AddressLine2", "", "AlternateNumber", "",
                    "AlternateNumberCountryCode", "", "CurrencyId", "1", "profileImage", "");
            return ok("isNew", String.valueOf(isNew), "DeviceId", profile.get("DeviceId"), "data", Store.row("profiledata",
                    Collections.singletonList(Store.row("ProfileId", profile.get("ProfileId"), "ProfileName", profile.get("ProfileName")))));
        });
        server.on("Resend_Verification_Code", (request, store) -> {
            if (store.profileOf(request.get("DeviceId")) == null) return failure("No profile for this device");
            store.table("verificationcodes").removeAll(store.where("verificationcodes", "DeviceId", request.get("DeviceId")));
            store.insert("verificationcodes", "DeviceId", request.get("DeviceId"), "VerificationCode", String.format("%04d", RANDOM.nextInt(10000)));
            return ok("Success", "true");
        });
        server.on("Verify_Mobile", (request, store) -> {
            if (store.profileOf(request.get("DeviceId")) == null) return failure("No profile for this device");
            Map<String, Object> code = store.find("verificationcodes", "DeviceId", request.get("DeviceId"));
            boolean match = code != null && code.get("VerificationCode").equals(request.get("UserVerificationCode"));
            if (match) store.table("verificationcodes").remove(code);
            return ok("Success", match ? "True" : "False");
        });
        server.on("Insert_App_Device_Details", (request, store) -> {
            if (store.profileOf(request.get("DeviceId")) == null) return failure("No profile for this device");
            store.table("devices").removeAll(store.where("devices", "DeviceId", request.get("DeviceId")));
            store.insert("devices", "DeviceId", request.get("DeviceId"), "DeviceName", request.get("DeviceName"),
                    "OSName", request.get("OSName"), "OSVersion", request.get("OSVersion"),
                    "ScreenDetails", request.get("ScreenDetails"), "AppVersion", request.get("AppVersion"));
            return ok();
        });
        server.on("update_profilename", (request, store) -> {
            Map<String, Object> profile = store.profileOf(request.get("DeviceId"));
            if (profile == null || request.get("ProfileName").isEmpty()) return failure("No profile or no name");
            profile.put("ProfileName", request.get("ProfileName"));
            return ok();
        });
        server.on("Profile_Details", (request, store) -> {
            Map<String, Object> profile = store.profileOf(request.get("DeviceId"));
            if (profile == null) return failure("No profile for this device");
            return ok("data", Store.row("profiledata", Collections.singletonList(profile)));
        });
        server.on("registergcmdevicefornotification", (request, store) -> {
            Map<String, Object> profile = store.profileOf(request.get("DeviceId"));
            if (profile == null || request.get("GCMRegistrationID").isEmpty()) return failure("No profile or no token");
            store.table("notificationtokens").removeAll(store.where("notificationtokens", "DeviceId", request.get("DeviceId")));
            store.insert("notificationtokens", "ProfileId", profile.get("ProfileId"), "DeviceId", request.get("DeviceId"),
                    "GCMRegistrationID", request.get("GCMRegistrationID"));
            return ok();
        });
        server.on("update_profile_details", (request, store) -> {
            Map<String, Object> profile = store.profileOf(request.get("DeviceId"));
            String email = request.get("eMailAddress");
            if (profile == null || request.get("ProfileName").isEmpty() || !(email.isEmpty() || email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")))
                return failure("No profile, no name or a wrong email");
            for (String key : new String[] {"ProfileName", "eMailAddress", "CountryId", "StateId", "DistrictId", "DistrictName",
                    "CityName", "AreaName", "PinZip", "AddressLine1", "AddressLine2", "AlternateNumber"})
                profile.put(key, request.get(key));
            profile.put("AlternateNumberCountryCode", request.get("CountryCode"));
            return ok();
        });
        server.on("Upload_Profile_Image", (request, store) -> {
            Map<String, Object> profile = store.profileOf(request.get("DeviceId"));
            byte[] image = request.files.get("ImageData");
            if (profile == null || image == null || image.length == 0) return failure("No profile or no image");
            store.images.remove("Profile_Images/" + profile.get("profileImage"));
            String name = profile.get("ProfileId") + "_" + store.newId() + ".jpeg";
            store.images.put("Profile_Images/" + name, image);
            profile.put("profileImage", name);
            return ok("profileImage", name);
        });
        server.on("Remove_Profile_Photo", (request, store) -> {
            Map<String, Object> profile = store.profileOf(request.get("DeviceId"));
            if (profile == null || "".equals(profile.get("profileImage")) || !profile.get("profileImage").equals(request.get("FileName")))
                return failure("No such profile photo");
            store.images.remove("Profile_Images/" + profile.get("profileImage"));
            profile.put("profileImage", "");
            return ok();
        });
        server.on("get_profile_address_list", (request, store) -> {
            Map<String, Object> profile = store.profileOf(request.get("DeviceId"));
            if (profile == null) return failure("No profile for this device");
            return ok("dtData", Store.row("dtAddress", store.where("addresses", "ProfileId", (String) profile.get("ProfileId"))));
        });
        server.on("add_profile_address", (request, store) -> {
            Map<String, Object> profile = store.profileOf(request.get("DeviceId"));
            Map<String, Object> country = store.find("countries", "CountryId", request.get("CountryId"));
            if (profile == null || country == null || request.get("ProfileName").isEmpty() || request.get("StateId").equals("0")
                    || request.get("CityName").isEmpty() || request.get("PinZip").isEmpty())
                return failure("Name, country, state, city and pin are required");
            Map<String, Object> address = store.find("addresses", "AddressId", request.get("AddressId"));
            if (!request.get("AddressId").equals("0") && (address == null || !address.get("ProfileId").equals(profile.get("ProfileId"))))
                return failure("No such address");
            if (address == null) address = store.insert("addresses", "AddressId", store.newId());
            if (request.get("isDefaultAddress").equals("1"))
                for (Map<String, Object> other : store.where("addresses", "ProfileId", (String) profile.get("ProfileId")))
                    other.put("isDefaultAddress", "False");
            address.putAll(Store.row("ProfileId", profile.get("ProfileId"), "ProfileName", request.get("ProfileName"),
                    "EMailAddress", profile.get("eMailAddress"), "CountryCode", "+" + country.get("ISDCode"),
                    "MobileNo", profile.get("MobileNo"), "AlternateNumberCountryCode", request.get("AlternateNumberCountryCode"),
                    "AlternateNumber", request.get("AlternateNumber"), "CountryId", request.get("CountryId"),
                    "CountryName", country.get("CountryName"), "StateId", request.get("StateId"), "StateName", request.get("StateName"),
                    "DistrictId", request.get("DistrictId"), "DistrictName", request.get("DistrictName"),
                    "CityId", request.get("CityId"), "CityName", request.get("CityName"), "AreaId", request.get("AreaId"),
                    "AreaName", request.get("AreaName"), "PinZip", request.get("PinZip"), "AddressLine1", request.get("AddressLine1"),
                    "AddressLine2", request.get("AddressLine2"), "IPAddress", "", "UpdatedDate", LocalDate.now().toString()));
            address.put("isDefaultAddress", request.get("isDefaultAddress").equals("1") ? "True" : "False");
            return ok("AddressId", address.get("AddressId"));
        });
        server.on("delete_profile_address", (request, store) -> {
            Map<String, Object> profile = store.profileOf(request.get("DeviceId"));
            Map<String, Object> address = store.find("addresses", "AddressId", request.get("AddressId"));
            if (profile == null || address == null || !address.get("ProfileId").equals(profile.get("ProfileId"))
                    || "True".equals(address.get("isDefaultAddress")))
                return failure("No such address, or it is the default one");
            store.table("addresses").remove(address);
            return ok();
        });
        server.on("contactus", (request, store) -> {
            if (request.get("Name").isEmpty() || request.get("ContactNo").isEmpty() || request.get("Message").isEmpty()
                    || store.find("contactustypes", "ContactusTypeId", request.get("ContactusTypeId")) == null)
                return failure("Name, contact number, type and message are required");
            Map<String, Object> profile = store.profileOf(request.get("DeviceId"));
            store.insert("contactmessages", "ProfileId", profile == null ? "" : profile.get("ProfileId"), "Name", request.get("Name"),
                    "EmailAddress", request.get("EmailAddress"), "ContactNo", request.get("ContactNo"),
                    "ContactusTypeId", request.get("ContactusTypeId"), "Message", request.get("Message"));
            return ok();
        });
    }
}
