/*
 * Holds one comment, with pricecount kept as a numeric string for the rating bar.
 */
package net.dalmefen.view.menulabby

class CommentEntity (var nickname: String = "", var pricecount: String = "0",
                     var comment: String = "")
