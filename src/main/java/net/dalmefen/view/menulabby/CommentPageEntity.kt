/*
 * Holds a page of comments with a count string and pages defaulting to 1.
 */
package net.dalmefen.view.menulabby

class CommentPageEntity(var count: String = "", var data: MutableList<CommentEntity>? = null,
                        var pages: Int = 1)
