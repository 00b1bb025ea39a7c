/*
 * Holds one comment: its text, a score kept as a string, the creation time, and its member, which
 * has no default value.
 */
package net.dalmefen.activity.market

import net.dalmefen.activity.gamedetail.EvaluateMemberEntity

class PackageCommentEntity (var companyid: String? = "",
                            var content: String? = "",
                            var score: String? = "",
                            var createtime: String? = "",
                            var member: EvaluateMemberEntity)
