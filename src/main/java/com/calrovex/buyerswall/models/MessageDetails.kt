/*
 * Has the same eleven String fields as Comments plus isDeleted and DeletedByName. All of them are
 * mutable and non-null.
 */
package com.calrovex.buyerswall.models

import java.io.Serializable

data class MessageDetails(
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
    var BusinessId: String,
    var isDeleted: String,
    var DeletedByName: String
) : Serializable
