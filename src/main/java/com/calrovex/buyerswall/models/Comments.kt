/*
 * Holds one comment record with every value, including the isImage and isRead flags and AddedDate,
 * kept as a String.
 */
package com.calrovex.buyerswall.models

import java.io.Serializable

data class Comments(
    var Comment: String,
    var isImage: String,
    var isRead: String,
    var ConversationId: String,
    var AddedDate: String,
    var AddedBy: String,
    var FirstName: String,
    var LastName: String,
    var ProfileName: String,
    var profileImage: String,
    var BusinessId: String
) : Serializable
