/*
 * Holds one address record as mutable string properties, pairing an id with a name at each
 * location level; Serializable lets the whole record pass through Java serialization.
 */
package com.calrovex.buyerswall.data

import java.io.Serializable

/**
 * Every property is a String, isDefaultAddress included, so flags are compared as text.
 */
data class Address(
    var addressid: String,
    var profileid: String,
    var profilename: String,
    var emailaddress: String,
    var CountryCode: String,
    var MobileNo: String,
    var AlternateNumberCountryCode: String,
    var AlternateNumber: String,
    var CountryId: String,
    var CountryName: String,
    var StateId: String,
    var StateName: String,
    var DistrictId: String,
    var DistrictName: String,
    var CityId: String,
    var CityName: String,
    var AreaId: String,
    var AreaName: String,
    var PinZip: String,
    var AddressLine1: String,
    var AddressLine2: String,
    var IPAddress: String,
    var UpdatedDate: String,
    var isDefaultAddress: String
) : Serializable {
}
