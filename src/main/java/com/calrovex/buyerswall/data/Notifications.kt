/*
 * Holds one notification as plain string fields, with only the equality, copy and component
 * functions a data class generates.
 */
package com.calrovex.buyerswall.data

/**
 * Every field is a non-null String, so even isRead and the ids are kept as text rather than
 * Boolean or number types; unlike MainCat it is not Serializable.
 */
data class Notifications(var NotificationId:String,
                    var ProfileId:String,
                    var AddedOn:String,
                    var NotificationTitle:String,
                    var NotificationMessage:String,
                    var isRead:String,
                    var RedirectType:String,
                     var  RedirectId:String,
                     var RedirectToken:String,
                     var PhotoEntityType:String,
                     var PhotoEntityId:String,
                     var  AssignByName:String,
                     var Image:String,
                     var  RawImage:String,
                     var  PostId:String,
                     var BusinessId:String
                       )
