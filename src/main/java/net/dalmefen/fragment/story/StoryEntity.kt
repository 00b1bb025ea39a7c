/*
 * Holds one feed story as a serializable recycler item and turns its contentHyper markup into
 * clickable text. findTotalSpanText builds that text once through getHtmlTextClickableSpan and
 * caches it in a transient field. getHtmlTextClickableSpan first strips three anchor forms down to
 * their visible text while it collects link targets keyed by that text. It then cleans the rest of
 * the markup, puts a link span on each place that text occurs, and puts story-detail spans on the
 * stretches between the links.
 */
package net.dalmefen.fragment.story

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable
import java.util.regex.Pattern
import net.dalmefen.R
import net.dalmefen.activity.hpcgamedetail.HotTopicListBean
import net.dalmefen.fragment.newfollow.ClickSpanEntity
import net.dalmefen.fragment.newfollow.ComClickableSpan
import net.dalmefen.fragment.newfollow.FollowJumpEntity
import net.dalmefen.fragment.newfollow.FunGoodsEntity
import net.dalmefen.fragment.newfollow.MClickableSpan
import net.dalmefen.fragment.newfollow.QuestionEntity
import net.dalmefen.http.Apis
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.indexsOf
import net.dalmefen.utils.startExternalLinkActivity
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.dynamicview.RecommendUserBean
import org.jetbrains.anko.dip

/**
 * Every constructor property has a default, so an instance can be built with no arguments.
 * targetType selects the adapter view type, contentHyper feeds the span builder, and targetId with
 * target form the detail URL that the plain text opens. quoteDynamic holds another StoryEntity,
 * which is written along with this one when the entity is Java-serialized.
 */
class StoryEntity(
    var id: String = "",
    var content: String = "",
    var timeDesc: String = "",
    var contentHyper: String? = "",
    var commentNum: String = "",
    var forwardNum: String = "",
    var likeNum: String = "",
    var quoteNum: String = "",
    var like: String = "",
    var forward: String = "",
    var member: MemberEntity = MemberEntity(),
    var target: String = "",
    var targetId: String = "",
    var targetType: Int? = 1,
    var quoteId: String = "",
    var quoteType: String = "",
    var videoId: String? = "",
    var coverPic: String? = "",
    var goods: FunGoodsEntity? = null,
    var imgurls: List<String> = ArrayList(),
    var imgsThumbnail: List<String> = ArrayList(),
    var heightThumbnail: List<String> = ArrayList(),
    var question: QuestionEntity? = null,
    var self: String? = "",
    var emojiLinks: List<String>? = null,
    var showSub: String? = "",
    var bookmark: String? = "",
    var jumpLinkVo: FollowJumpEntity? = null,
    var browsenum: String? = "",
    var title: String? = "",
    var timestamp: Long? = 0,
    var landmark: String? = "",
    var type: String? = "",
    var typeNew: TypeNewentity? = null,
    var replyMember: List<MemberEntity>? = null,
    var quoteDynamic: StoryEntity? = null,
    var isQuote: String? = "",
    var showStatus: String? = "",
    var linksNew: List<LinksNewEntity>? = null,
    var bookmarkNum: Int? = 0,
    var attention: String? = "",
    var companyid: String? = "",
    var operId: String? = "",
    var videourl: String? = "",
    var goodsDetailPageUrl: String? = "",
    var steamGameLists: List<SteamGameEntity>? = null,
    var commUser: List<RecommendUserBean>? = null,
    var commTag: List<HotTopicListBean>? = null,
    var operTimestamp: Long? = 0,
    var target_data_id: Long? = 0,
    var weight: String? = ""
) : MultiItemEntity, Serializable {

    // @Transient keeps this field out of Java serialization. The log calls in this class use it as
    // their tag.
    @Transient
    val TAG = "StoryEntity"

    // Like the other transient fields, this is not serialized and starts as null.
    @Transient
    var position: Int? = null

    // A null targetType falls back to 1, the same value as its default, so the adapter always gets
    // a view type.
    override fun getItemType(): Int {
        return targetType ?: 1
    }


    // This caches the result of findTotalSpanText. Because it is transient, a deserialized copy
    // starts with null here and rebuilds its spans on first use.
    @Transient
    private var totalSpanText: SpannableStringBuilder? = null
    // The method returns the cached spans if they exist and otherwise builds them from
    // contentHyper. A null contentHyper leaves the cache null, so each call tries again and
    // returns null. Once built, the spans keep the context from the building call inside every
    // click handler, even when a later call passes another context. Later edits to contentHyper
    // are not picked up.
    fun findTotalSpanText(context: Context?): SpannableStringBuilder? {
        if (totalSpanText == null) {
            totalSpanText = contentHyper?.let { getHtmlTextClickableSpan(context, it) }
            LogUtil.i(TAG, "findTotalSpanText $totalSpanText from realtime")
        } else {
            LogUtil.i(TAG, "findTotalSpanText $totalSpanText from cached")
        }
        return totalSpanText
    }

    // No offset is carried over from the markup. Each span position is found by searching the
    // fully cleaned string for the link text, so a stored key must survive the cleanup unchanged
    // to get a span. The method never returns null.
    private fun getHtmlTextClickableSpan(
        mContext: Context?,
        contentHyper: String
    ): SpannableStringBuilder {
        LogUtil.i(TAG, contentHyper)
        var tempcontent: String = contentHyper
        // This maps visible link text to its class and target. Keys are unique, so when two
        // anchors share the same text, only the last one parsed is kept, and every copy of that
        // text then opens that target.
        var map =
            HashMap<String, ClickSpanEntity>()
        // Every pass scans the untouched contentHyper, so escaped markup such as &lt;a ... cannot
        // match before it is decoded further down. String.replace swaps every copy of the matched
        // anchor, not just this one. Contenteditable anchors are reduced to their inner text and
        // get no span.
        val matcher = Pattern.compile("<a contenteditable=['\"](.*?)['\"]>(.*?)</a>").matcher(contentHyper)
        while (matcher.find()) {
            val oldstr = matcher.group()
            val realContent = matcher.group(2)
            if (realContent != null) {
                tempcontent = tempcontent.replace(oldstr, realContent)
            }
        }
        "<a .*?class=['\"](.*?)['\"] .*?data-id=['\"](.*?)['\"].*?>(.*?)</a>".toRegex()
            .findAll(contentHyper)
            .forEach {
                // Group 1 is the class, group 2 the data-id and group 3 the inner text. The class
                // attribute must come before data-id and be followed by a space. An anchor written
                // any other way is not matched and stays in the text as raw markup.
                var key: String = it.groupValues[3]
                var classname: String = it.groupValues[1]
                var dataid: String = it.groupValues[2]
                var entity =
                    ClickSpanEntity(key, classname, dataid)
                // The anchor is reduced to its text even when no link entry is recorded for it.
                tempcontent = tempcontent.replace(it.value, key)
                // Blank text or a blank data-id gives plain text with no entry. For example, <a
                // class="topic-link" data-id="42">#Game#</a> becomes #Game# and maps to topic-link
                // with 42.
                if (key.isNotBlank()) {
                    if (it.groupValues[2].isNotBlank()) {
                        map.put(key, entity)
                    }
                }
            }

        "<a><img .*?src=['\"](.*?)['\"].*?><span .*?class=['\"](.*?)['\"] .*?data-url=['\"](.*?)['\"].*?>(.*?)</span></a>".toRegex()
            .findAll(contentHyper)
            .forEach {
                // Group 2 is the class, group 3 the data-url and group 4 the text. The two leading
                // spaces hold the slot for the link icon. They are part of the key, so the later
                // search finds the icon slot together with the text.
                var key: String = "  " + it.groupValues[4]
                var classname: String = it.groupValues[2]
                var dataurl: String = it.groupValues[3]
                var entity =
                    ClickSpanEntity(key, classname, dataurl)
                tempcontent = tempcontent.replace(it.value, key)
                // A blank link text leaves the key blank as well, so an entry is recorded only for
                // non-blank text with a non-blank data-url.
                if (key.isNotBlank()) {
                    if (it.groupValues[3].isNotBlank()) {
                        map.put(key, entity)
                    }
                }
            }

        LogUtil.i(TAG, "tempcontent" + tempcontent)
        // Closing divs and <br> turn into the stringhtmlbr resource, or into nothing when there is
        // no context. Entities are decoded only here, after the anchor matching, and span tags,
        // with or without attributes, are removed last.
        tempcontent =
            tempcontent.replace("<div>", "").replace(
                "</div>",
                mContext?.getString(R.string.stringhtmlbr) ?: ""
            )
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&nbsp;", " ")
                .replace("<br>", mContext?.getString(R.string.stringhtmlbr) ?: "")
                .replace(
                    "<span></span>",
                    ""
                )
                .replace(
                    "<span .*?>".toRegex(), ""
                )
                .replace(
                    "<span>", ""
                )
                .replace(
                    "</span>", ""
                )

        LogUtil.i(TAG, "tempcontent" + tempcontent)
        // The builder starts with exactly tempcontent, so indices found in tempcontent are valid
        // span offsets.
        var spannableStringBuilder: SpannableStringBuilder? = SpannableStringBuilder(tempcontent)
        // This collects the start and end of each link, with the icon included, as consecutive
        // pairs. These pairs are used later to find the gaps between links.
        var indexsList = ArrayList<Int>()

        // HashMap order is not text order. The boundaries are sorted afterwards, so the order in
        // which entries are handled does not matter.
        map.forEach { entry ->
            LogUtil.i(
                TAG,
                "firstIndex:" + tempcontent.indexOf(entry.key) + "  lastIndex:" + tempcontent.lastIndexOf(
                    entry.key
                )
            )
            // Equal first and last index means the key appears once, or not at all when both are
            // -1. Cleanup can remove a key from the text, for example when the link text contained
            // &nbsp;. A missing key makes setSpan throw, the catch logs it, and no indices are
            // recorded.
            if (tempcontent.indexOf(entry.key) == tempcontent.lastIndexOf(entry.key)) {

                val firstIndex = tempcontent.indexOf(entry.key)
                // Web links begin with two spaces that are covered by the link icon
                var startIndex = firstIndex
                // For example, key "  site" found at 10 gets the icon over 10 to 12 and the
                // clickable span over 12 to 16, which covers site.
                if (entry.value.classType.equals("web-link")) {
                    if (mContext != null) {
                        try {
                            val drawable = mContext.getDrawable(R.mipmap.icon_link)
                            if (drawable != null) {
                                // The icon is scaled to a 16dp square and replaces the two
                                // placeholder spaces.
                                drawable.setBounds(
                                    0,
                                    0,
                                    mContext.dip(16f).toInt(),
                                    mContext.dip(16f).toInt()
                                )
                                spannableStringBuilder?.setSpan(
                                    ImageSpan(drawable),
                                    firstIndex,
                                    firstIndex + 2,
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                            }
                            // This runs only if getDrawable did not throw. A null drawable still
                            // moves the start past the spaces, and they stay as plain blank text.
                            startIndex = firstIndex + 2
                        } catch (e: Exception) {
                            e.printStackTrace()
                            LogUtil.e(TAG, tempcontent + e.message, e)
                        }
                    } else {
                        // With no context there is no icon, but the two spaces are still skipped
                        // so the link covers only the text.
                        startIndex = firstIndex + 2
                    }
                }
                try {
                    // Web links end at start plus key length minus 2, because the start already
                    // skipped the two spaces. Other classes cover the whole key: for example,
                    // #Game# at 3 covers 3 to 9.
                    val lastIndex = startIndex + (if (entry.value.classType.equals("web-link")) -2 + entry.key.length else entry.key.length)
                    spannableStringBuilder?.setSpan(
                        MClickableSpan() {
                            // A class name other than these three gets a span whose handler does
                            // nothing. A null context at build time also makes every handler do
                            // nothing.
                            when (entry.value.classType) {
                                "topic-link" -> {
                                    var entityid =
                                        entry.value.data
                                    // The target page is the configured topic base URL with the
                                    // data-id appended. User links below follow the same pattern
                                    // with the userLink base.
                                    if (entityid != null) {
                                        if (mContext != null) {
                                            startWebActivity(
                                                Apis.getHwUrlNew("topicLink") + entityid,
                                                mContext
                                            )
                                        }
                                    }
                                }
                                "user-link" -> {
                                    var entityid =
                                        entry.value.data
                                    if (entityid != null) {
                                        if (mContext != null) {
                                            startWebActivity(
                                                Apis.getHwUrlNew("userLink") + entityid,
                                                mContext
                                            )
                                        }
                                    }
                                }
                                "web-link" -> {
                                    if (mContext != null) {
                                        var entityid =
                                            entry.value.data
                                        if (entityid != null) {
                                            // A target that starts with either configured
                                            // community prefix opens in the in-app web page. Any
                                            // other URL goes to the external link activity,
                                            // including when both prefixes are missing, because
                                            // the let then yields null and fails the == true
                                            // check.
                                            if (
                                                (Apis.getApi("communityPath")?.value?.let {
                                                    entityid?.startsWith(
                                                        it
                                                    )
                                                } == true)
                                                ||
                                                (Apis.getApi("communityPath2")?.value?.let {
                                                    entityid?.startsWith(
                                                        it
                                                    )
                                                } == true)
                                            ) {
                                                startWebActivity(entityid, mContext)
                                            } else {
                                                startExternalLinkActivity(entityid, mContext)
                                            }
                                        }
                                    }
                                }
                            }
                        },
                        startIndex,
                        lastIndex,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    // The recorded start is firstIndex, not startIndex, so a web link's icon
                    // counts as part of the link and is not covered by a detail-page span.
                    indexsList.add(firstIndex)
                    indexsList.add(lastIndex)
                } catch (e: Exception) {
                    e.printStackTrace()
                    LogUtil.e(TAG, tempcontent + e.message, e)
                }

            } else {
                // When the link text repeats, every occurrence returned by indexsOf gets the same
                // icon and target, using the same steps as the single-occurrence branch. A null
                // result adds nothing.
                tempcontent.indexsOf(entry.key)?.forEach {
                    val firstIndex = it
                    var startIndex = firstIndex
                    // Only the two spaces at this occurrence are turned into the icon; each
                    // occurrence gets its own drawable instance.
                    if (entry.value.classType.equals("web-link")) {
                        if (mContext != null) {
                            try {
                                val drawable = mContext.getDrawable(R.mipmap.icon_link)
                                if (drawable != null) {
                                    drawable.setBounds(
                                        0,
                                        0,
                                        mContext.dip(16f).toInt(),
                                        mContext.dip(16f).toInt()
                                    )
                                    spannableStringBuilder?.setSpan(
                                        ImageSpan(drawable),
                                        firstIndex,
                                        firstIndex + 2,
                                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                    )
                                }
                                startIndex = firstIndex + 2
                            } catch (e: Exception) {
                                e.printStackTrace()
                                LogUtil.e(TAG, tempcontent + e.message, e)
                            }
                        } else {
                            startIndex = firstIndex + 2
                        }
                    }
                    try {
                        val lastIndex = startIndex + (if (entry.value.classType.equals("web-link")) -2 + entry.key.length else entry.key.length)
                        spannableStringBuilder?.setSpan(
                            MClickableSpan() {
                                when (entry.value.classType) {
                                    "topic-link" -> {
                                        var entityid = entry.value.data
                                        if (entityid != null) {
                                            if (mContext != null) {
                                                startWebActivity(
                                                    Apis.getHwUrlNew("topicLink") + entityid,
                                                    mContext
                                                )
                                            }
                                        }
                                    }
                                    "user-link" -> {
                                        var entityid = entry.value.data
                                        if (entityid != null) {
                                            if (mContext != null) {
                                                startWebActivity(
                                                    Apis.getHwUrlNew("userLink") + entityid,
                                                    mContext
                                                )
                                            }
                                        }
                                    }
                                    "web-link" -> {
                                        if (mContext != null) {
                                            var entityid = entry.value.data
                                            if (entityid != null) {
                                                if (
                                                    (Apis.getApi("communityPath")?.value?.let {
                                                        entityid?.startsWith(
                                                            it
                                                        )
                                                    } == true)
                                                    ||
                                                    (Apis.getApi("communityPath2")?.value?.let {
                                                        entityid?.startsWith(
                                                            it
                                                        )
                                                    } == true)
                                                ) {
                                                    startWebActivity(entityid, mContext)
                                                } else {
                                                    startExternalLinkActivity(entityid, mContext)
                                                }
                                            }
                                        }
                                    }
                                }
                            },
                            startIndex,
                            lastIndex,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        // Each occurrence adds its own start and end pair, so the gap pass below
                        // treats repeated links as separate ranges.
                        indexsList.add(firstIndex)
                        indexsList.add(lastIndex)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        LogUtil.e(TAG, tempcontent + e.message, e)
                    }
                }
            }
        }
        // The text around the link ranges opens the story detail page
        var previousIndex = 0
        // Sorting assumes link ranges do not overlap, so the list alternates start, end, start,
        // end. For example, text of length 20 with links 3 to 9 and 12 to 16 gives [3, 9, 12, 16].
        // Index 0 spans 0 to 3, index 1 stores 9, index 2 spans 9 to 12, and index 3 is last and
        // spans 16 to 20.
        if (indexsList.isNotEmpty()) {
            indexsList.sorted().forEachIndexed { rindex: Int, currentIndex: Int ->
                if (rindex == 0) {
                    // A link that starts at position 0 leaves no leading gap.
                    if (currentIndex != 0) {
                        spannableStringBuilder?.setSpan(
                            ComClickableSpan {
                                // targetId and target are read when the handler runs, so the
                                // detail URL uses this entity's values at click time.
                                if (mContext != null) {
                                    startWebActivity(
                                        Apis.getSQUrlNew("dynamicInfo") + "&blogid=$targetId&target=$target",
                                        mContext
                                    )
                                }
                            },
                            0,
                            currentIndex,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                } else {
                    // Odd positions are link ends, and each one becomes the start of the next gap.
                    if (rindex % 2 == 1) {
                        if (rindex == indexsList.size - 1) {
                            // The trailing gap is added only when the last link ends before the
                            // final character.
                            if (tempcontent.length - 1 > currentIndex) {
                                spannableStringBuilder?.setSpan(
                                    ComClickableSpan {
                                        if (mContext != null) {
                                            startWebActivity(
                                                Apis.getSQUrlNew("dynamicInfo") + "&blogid=$targetId&target=$target",
                                                mContext
                                            )
                                        }
                                    },
                                    currentIndex,
                                    tempcontent.length,
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                            }
                        }
                        // This position is kept so that the next link start can close the gap that
                        // opens here.
                        previousIndex = currentIndex
                    } else {
                        // Even positions after 0 are link starts. Each closes the gap that began
                        // at the previous link end, and two adjacent links give an empty range.
                        spannableStringBuilder?.setSpan(
                            ComClickableSpan {
                                if (mContext != null) {
                                    startWebActivity(
                                        Apis.getSQUrlNew("dynamicInfo") + "&blogid=$targetId&target=$target",
                                        mContext
                                    )
                                }
                            },
                            previousIndex,
                            currentIndex,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            }
        } else {
            // When no link was recorded, including when every key failed to place, the whole
            // non-blank text opens the detail page. Blank text gets no span.
            if (tempcontent.isNotBlank()) {
                spannableStringBuilder?.setSpan(
                    ComClickableSpan {
                        if (mContext != null) {
                            startWebActivity(
                                Apis.getSQUrlNew("dynamicInfo") + "&blogid=$targetId&target=$target",
                                mContext
                            )
                        }
                    },
                    0,
                    tempcontent.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }

        // This is never null, because the builder is created above and never reassigned.
        return spannableStringBuilder!!
    }
}
