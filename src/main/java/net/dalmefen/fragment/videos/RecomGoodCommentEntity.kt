package net.dalmefen.fragment.videos

import net.dalmefen.activity.market.PackageCommentEntity

/** A recommended package's comment (score and commenting member) is a package comment. */
typealias RecomGoodCommentEntity = PackageCommentEntity
