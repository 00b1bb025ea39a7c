/*
 * Models one entry of a follow feed and turns its HTML-like text into spannable strings for
 * display. getItemType picks the adapter view type from type and targetType. findTotalSpanText and
 * findReplySpanText pass markup through getHtmlTextClickableSpan, which strips tags and makes
 * user, topic and web links clickable. Every other stretch of text reports a content click through
 * viewListener and position. The span strings and the two time labels are cached in transient
 * fields after their first successful build, and prepareDatas fills all four ahead of binding.
 */
package net.dalmefen.fragment.newfollow

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.regex.Pattern
import net.dalmefen.R
import net.dalmefen.fragment.story.MemberEntity
import net.dalmefen.http.Apis
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.indexsOf
import net.dalmefen.utils.showTimeformat
import net.dalmefen.utils.startExternalLinkActivity
import net.dalmefen.utils.startWebActivity
import org.jetbrains.anko.dip

/**
 * Counts and flags such as join and bookmark arrive as strings, with "false" as the default for
 * the flags, rather than as numbers or booleans.
 */
data class FollowModelEntity(var type: Int? = 0,
                             var id: String = "",
                             var resourceId: String = "",
                             var timestamp: Long = 0,
                             var content: String = "",
                             var replyContent: String = "",
                             var timeDesc: String = "",
                             var dynamicTime: String = "",
                             var contentHyper: String = "",
                             var commentNum: String = "",
                             var forwardNum: String = "",
                             var likeNum: String = "",
                             var quoteNum: String = "",
                             var like: String = "",
                             var forward: String = "",
                             var member: MemberEntity? = null,
                             var replyMember: List<MemberEntity>? = null,
                             var target: String = "",
                             var targetId: String = "",
                             var quoteId: String = "",
                             var quoteType: String = "",
                             var imgurls: List<String> = ArrayList(),
                             var imgsThumbnail: List<String> = ArrayList(),
                             var heightThumbnail: List<String> = ArrayList(),
                             var goodsType: Int = -1,
                             var jumpType: String? = null,
                             var jumpH5Url: String? = null,
                             var pic: String? = null,
                             var priceHour: String? = null,
                             var priceDay: String? = null,
                             var title: String? = null,
                             var goodsReleaseMember: SharedFrendEntity? = null,
                             var renew: String? = null,
                             var jumpAndroidUrl: String? = null,
                             var dayHourType: String? = null,
                             var shareFriendInfos: List<SharedFrendEntity>? = null,
                             var already: Int? = null,
                             var all: Int? = null,
                             var sub: Int? = null,
                             var join: String? = "false",
                             var centerMoreStartTime: String? = "",
                             var centerMoreEndTime: String? = "",
                             var jumpLinkVo: FollowJumpEntity? = null,
                             var funGoods: FunGoodsEntity? = null,
                             var gift: GiftEntity? = null,
                             var targetType: String? = "",
                             var goods: FunGoodsEntity? = null,
                             var videoId: String? = "",
                             var coverPic: String? = "",
                             var question: QuestionEntity? = null,
                             var self: String? = "",
                             var emojiLinks: List<String>? = null,
                             var showSub: String? = "",
                             var bookmark: String? = "false",
                             var browsenum: String? = "") : MultiItemEntity {

    // Tag for every LogUtil call in this class.
    private val TAG = "FollowModelEntity"


    // Adapter position passed back to clickDynamicContent; while it is null, taps on plain text do
    // nothing.
    @Transient
    var position: Int? = null
    // Receives plain-text taps from the spans built here; the spans read it at click time, so
    // setting it after the text is built still works.
    @Transient
    var viewListener: OnFollowViewListener? = null
    /**
     * 动态回复html
     */
    @Transient
    private var replySpanText: SpannableStringBuilder? = null

    /**
     * 动态内容html
     */
    @Transient
    private var totalSpanText: SpannableStringBuilder? = null

    // Cache for formatDynamicTime; null means not built yet.
    @Transient
    private var dynamicTimeDesc: String? = null

    // Cache for formatFrendsTimeDesc; it stays null while there is no shared friend, so later
    // calls try again.
    @Transient
    private var frendsTimeDesc: String? = null

    // Groups: 1 is the class (user-link or topic-link as handled below), 2 is the data-id and 3 is
    // the visible text.
    @Transient
    val TOPICUSERPATTERN = Pattern.compile("<a .*?class=['\"](.*?)['\"] .*?data-id=['\"](.*?)['\"].*?>(.*?)</a>")

    @Transient
    val DIVPATTERN = Pattern.compile("<div .*?>(.*?)</div>")

    // Groups: 1 is the icon src, 2 the class, 3 the data-url and 4 the visible text; the whole
    // anchor is replaced by two spaces plus that text.
    @Transient
    val WEBLINKPATTERN = Pattern.compile("<a><img .*?src=['\"](.*?)['\"].*?><span .*?class=['\"](.*?)['\"] .*?data-url=['\"](.*?)['\"].*?>(.*?)</span></a>")

    // Group 2 is the inner text that replaces the whole emoji anchor.
    @Transient
    val EMOIJPATTERN = Pattern.compile("<a contenteditable=['\"](.*?)['\"]>(.*?)</a>")

    override fun getItemType(): Int {

        // Type 1 or 7 with targetType "2", "3" or "4" maps to view type 16, 17 or 18; for example,
        // type 7 with targetType "3" gives 17. Any other combination uses type itself, or 1 when
        // type is null.
        return when {
            this.type == 1 || this.type == 7 -> {
                when (this.targetType) {
                    "2" -> {
                        16
                    }
                    "3" -> {
                        17
                    }
                    "4" -> {
                        18
                    }
                    else -> {
                        this.type ?: 1
                    }
                }
            }
            else -> {
                this.type ?: 1
            }
        }
    }

    /**
     * 生成dynamic点击字符串（已有则复用）
     */
    fun findTotalSpanText(context: Context?): SpannableStringBuilder? {
        // Only a non-blank contentHyper fills the cache; with blank content the result stays null
        // and this check repeats on each call.
        if (totalSpanText == null) {
            if (!this.contentHyper.isNullOrBlank()) {
                this.totalSpanText = this.getHtmlTextClickableSpan(context, contentHyper)
            }
            LogUtil.i(TAG, "findTotalSpanText $totalSpanText from realtime")
        } else {
            LogUtil.i(TAG, "findTotalSpanText $totalSpanText from cached")
        }
        return this.totalSpanText
    }

    /**
     * 生成回复点击字符串（已有则复用）
     */
    fun findReplySpanText(context: Context?): SpannableStringBuilder? {
        // Only type 7 entries get a reply line; for other types replySpanText is never set and
        // null is returned.
        if (this.type == 7) {
            if (replySpanText == null) {
                // Each reply member is added as a user-link anchor, so the shared parser makes
                // every @username open that user; with a null replyMember only the prefix remains
                // and it becomes one content-click span.
                var contentTemp = "回复"
                this.replyMember?.let {
                    it.forEach {
                        contentTemp += " <a class=\"user-link\" data-id=\"${it.companyId}\">@${it.username}</a>"
                    }
                }
                replySpanText = getHtmlTextClickableSpan(context, contentTemp)
            }
        }
        LogUtil.i(TAG, "replySpanText $replySpanText")
        return replySpanText
    }

    // Works in three stages. First it rewrites the markup to plain text while recording which
    // visible strings are links. Then it finds those strings in the plain text and attaches link
    // spans. Last, it covers the gaps between links with spans that report a content click. Links
    // are looked up by their visible text, not by position.
    private fun getHtmlTextClickableSpan(context: Context?, content: String): SpannableStringBuilder? {
        LogUtil.i(TAG, content)
        val clickSpanList = HashMap<String, ClickSpanEntity>()

        var tempcontent = content
        // Emoji anchors are unwrapped first and only in tempcontent; the link patterns below still
        // run on the untouched content.
        val matcherEmoik = EMOIJPATTERN.matcher(tempcontent)
        while (matcherEmoik.find()) {
            val totalemoij = matcherEmoik.group()
            val emoij = matcherEmoik.group(2)
            emoij?.let {
                tempcontent = tempcontent.replace(totalemoij, emoij)
            }
        }


        // Keys in clickSpanList are the visible text, so two links with the same text but
        // different ids leave only the later one in the map.
        val match = TOPICUSERPATTERN.matcher(content)
        while (match.find()) {
            val whole = match.group()
            val clickType = match.group(1)
            val clickId = match.group(2)
            val data = match.group(3)
            val clickSpanEntity = ClickSpanEntity(data, clickType, clickId)
            tempcontent = tempcontent.replace(whole, data)
            // Links with blank text or a blank id are still unwrapped to their text but get no
            // link span.
            if (!data.isNullOrBlank() && !clickId.isNullOrBlank()) {
                clickSpanList.put(data, clickSpanEntity)
            }
        }
        val weblinkmatch = WEBLINKPATTERN.matcher(content)
        while (weblinkmatch.find()) {
            val whole = weblinkmatch.group()
            val img = weblinkmatch.group(1)
            val clickType = weblinkmatch.group(2)
            val clickId = weblinkmatch.group(3)
            val data = weblinkmatch.group(4)
            // The two leading spaces are the slot where the link icon ImageSpan is drawn, and they
            // are part of the key so the lookup finds the spaced text.
            val clickSpanEntity = ClickSpanEntity("  $data", clickType, clickId)
            tempcontent = tempcontent.replace(whole, "  $data")
            if (!data.isNullOrBlank() && !clickId.isNullOrBlank()) {
                clickSpanList.put("  $data", clickSpanEntity)
            }
        }

        LogUtil.i(TAG, "tempcontent$tempcontent")
        // Div ends and br tags become the stringhtmlbr resource text; without a context they are
        // dropped and no break is inserted.
        tempcontent = tempcontent.replace("<div>", "")

        tempcontent = tempcontent.replace("</div>", context?.getString(R.string.stringhtmlbr)
                ?: "")

        // Entities are decoded after the link patterns have run, so decoded angle brackets are
        // never read as link markup.
        tempcontent = tempcontent.replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&nbsp;", " ")
        tempcontent = tempcontent.replace("<br>", context?.getString(R.string.stringhtmlbr)
                ?: "")
                .replace("<span></span>", "")
        // Span tags with attributes are removed by regex first, then bare opening and closing span
        // tags.
        tempcontent = tempcontent.replace("<span .*?>".toRegex(), "")
                .replace("<span>", "")
                .replace("</span>", "")
        LogUtil.i(TAG, "tempcontent$tempcontent")

        val result = SpannableStringBuilder(tempcontent)
        val indexList = ArrayList<Int>()
        var firstIndex = 0
        clickSpanList.forEach {
            LogUtil.i(TAG, "firstIndex:" + tempcontent.indexOf(it.key) + "  lastIndex:" + tempcontent.lastIndexOf((it.key)))
            // Equal first and last index means a single occurrence, so one span is placed;
            // otherwise every occurrence found by indexsOf gets the same link.
            if (tempcontent.indexOf(it.key) == tempcontent.lastIndexOf((it.key))) {
                val index = tempcontent.indexOf(it.key)
                var i = index
                // For a web link the icon covers the two spaces at i..i+2 and i moves past them,
                // so the tap span covers only the text: key "  abc" at 10 gives icon 10..12 and
                // link 12..15.
                if (it.value.classType == "web-link") {
                    if (context != null) {
                        try {
                            val drawable = context.getDrawable(R.mipmap.icon_link)
                            if (drawable != null) {
                                drawable.setBounds(0, 0, context.dip(16f), context.dip(16f))
                                result.setSpan(ImageSpan(drawable), i, i + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                            }
                            i = i + 2
                        } catch (e: Exception) {
                            e.printStackTrace()
                            LogUtil.e(TAG, tempcontent + e.message, e)
                        }
                    } else {
                        // Without a context no icon is drawn, but i still skips the two spaces so
                        // the link range stays the same.
                        i = i + 2
                    }

                }

                try {
                    // The end is exclusive; for web links the two spaces are subtracted because i
                    // has already moved past them.
                    val l = i + if (it.value.classType == "web-link") {
                        it.key.length - 2
                    } else {
                        it.key.length
                    }
                    // The click handler branches on classType when tapped; user and topic links
                    // open the web activity at the matching base URL with the stored data
                    // appended.
                    result.setSpan(MClickableSpan {
                        when (it.value.classType) {
                            "user-link" -> {
                                it.value.data?.let {
                                    if (context != null) {
                                        startWebActivity("${Apis.getHwUrlNew("userLink")}$it", context)
                                    }
                                }
                            }
                            "topic-link" -> {
                                it.value.data?.let {
                                    if (context != null) {
                                        startWebActivity("${Apis.getHwUrlNew("topicLink")}$it", context)
                                    }
                                }
                            }

                            "web-link" -> {
                                if (context != null) {
                                    it.value.data?.let {
                                        // A web link whose URL begins with either community path
                                        // opens in the in-app web activity, and anything else goes
                                        // to the external-link screen; a missing path setting
                                        // counts as no match.
                                        val cname1 = Apis.getApi("communityPath")?.value?.let { path -> it.startsWith(path) } == true
                                        if (cname1 || Apis.getApi("communityPath2")?.value?.let { path -> it.startsWith(path) } == true) {
                                            startWebActivity(it, context)
                                        } else {
                                            startExternalLinkActivity(it,context)
                                        }
                                    }
                                }
                            }
                            else -> {
                            }
                        }
                    }, i, l, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    // Start (before any icon) and end are stored as a pair; the gap pass below
                    // relies on the pairs not overlapping, so the sorted list alternates start and
                    // end.
                    indexList.add(index)
                    indexList.add(l)
                } catch (e: Exception) {
                    e.printStackTrace()
                    LogUtil.e(TAG, tempcontent + e.message, e)
                }

            } else {//找到多个重复文字的情况
                // Duplicate-text case: the same icon and link steps run for each occurrence.
                tempcontent.indexsOf(it.key).forEach { index ->
                    var i = index
                    if (it.value.classType == "web-link") {
                        if (context != null) {
                            try {
                                val drawable = context.getDrawable(R.mipmap.icon_link)
                                if (drawable != null) {
                                    drawable.setBounds(0, 0, context.dip(16f), context.dip(16f))
                                    result.setSpan(ImageSpan(drawable), i, i + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                }
                                i = i + 2
                            } catch (e: Exception) {
                                e.printStackTrace()
                                LogUtil.e(TAG, tempcontent + e.message, e)
                            }
                        } else {
                            i = i + 2
                        }

                    }

                    try {
                        val l = i + if (it.value.classType == "web-link") {
                            it.key.length - 2
                        } else {
                            it.key.length
                        }
                        result.setSpan(MClickableSpan {
                            when (it.value.classType) {
                                "user-link" -> {
                                    it.value.data?.let {
                                        if (context != null) {
                                            startWebActivity("${Apis.getHwUrlNew("userLink")}$it", context)
                                        }
                                    }
                                }
                                "topic-link" -> {
                                    it.value.data?.let {
                                        if (context != null) {
                                            startWebActivity("${Apis.getHwUrlNew("topicLink")}$it", context)
                                        }
                                    }
                                }
                                "web-link" -> {
                                    if (context != null) {
                                        it.value.data?.let {
                                            val cname1 = Apis.getApi("communityPath")?.value?.let { path -> it.startsWith(path) } == true
                                            if (cname1 || Apis.getApi("communityPath2")?.value?.let { path -> it.startsWith(path) } == true) {
                                                startWebActivity(it, context)
                                            } else {
                                                startExternalLinkActivity(it,context)
                                            }

                                        }
                                    }
                                }
                            }
                        }, i, l, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        indexList.add(index)
                        indexList.add(l)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        LogUtil.e(TAG, tempcontent + e.message, e)
                    }
                }
            }
        }
        // Gap pass over the sorted bounds: even positions are link starts and odd positions are
        // link ends. For example, links [3,7) and [12,15) in text of length 20 sort to 3, 7, 12,
        // 15 and give content spans 0..3, 7..12 and 15..20.
        if (indexList.isNotEmpty()) {
            indexList.sorted().forEachIndexed { index, i ->
                when {
                    // The text before the first link is covered only when that link does not start
                    // at 0.
                    index == 0 -> if (i != 0) result.setSpan(ComClickableSpan {
                        this.position?.let {
                            this.viewListener?.clickDynamicContent(it)
                        }
                    }, 0, i, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    index % 2 == 1 -> {
                        // The trailing gap is added only after the last end and only when at least
                        // two characters remain; with length 20, an end at 19 leaves the last
                        // character without a span.
                        if ((index == indexList.size - 1) && (tempcontent.length - 1) > i) {
                            result.setSpan(ComClickableSpan {
                                this.position?.let {
                                    this.viewListener?.clickDynamicContent(it)
                                }
                            }, i, tempcontent.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                        // firstIndex keeps the latest link end as the start of the next gap.
                        firstIndex = i
                    }
                    else -> result.setSpan(ComClickableSpan {
                        this.position?.let {
                            this.viewListener?.clickDynamicContent(it)
                        }
                    }, firstIndex, i, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
        } else if (tempcontent.isNotBlank()) {
            // With no links at all, the whole non-blank text becomes one content-click span.
            result.setSpan(ComClickableSpan {
                this.position?.let {
                    this.viewListener?.clickDynamicContent(it)
                }
            }, 0, tempcontent.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return result
    }

    /**
     * 格式化时间到dynamic
     */
    fun formatDynamicTime(): String? {
        if (dynamicTimeDesc == null) {
            // Prefixes a middle dot to showTimeformat of the timestamp in milliseconds;
            // Date(timestamp).time is the same value as timestamp.
            this.dynamicTimeDesc = "·${Date(this.timestamp).time.showTimeformat()}"
        }
        LogUtil.i(TAG, "dynamicTimeDesc:$dynamicTimeDesc")
        return dynamicTimeDesc
    }

    // Parses shared-friend times in the yyyy-MM-dd HH:mm:ss pattern, using the default locale and
    // time zone.
    @Transient
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    /**
     * 格式化时间到frends dynamic
     */
    fun formatFrendsTimeDesc(): String? {
        // Uses only the first shared friend's time; a null, blank or unparsable value gives an
        // empty label, while a null or empty list leaves the cache null.
        if (frendsTimeDesc == null) {
            shareFriendInfos?.let {
                if (it.isNotEmpty()) {
                    frendsTimeDesc = it[0].time?.let {
                        try {
                            if (it.isNotBlank()) {
                                simpleDateFormat.parse(it).time.showTimeformat()
                            } else {
                                ""
                            }

                        } catch (e: Exception) {
                            ""
                        }
                    } ?: ""
                }
            }
        }
        LogUtil.i(TAG, "frendsTimeDesc:$frendsTimeDesc")
        return frendsTimeDesc
    }

    /**
     * 准备需要实时替换内容的dynamic
     */
    fun prepareDatas(context: Context?) {
        // Builds every cached label once so that later reads during binding come from the cache;
        // the context is needed here for link icons and line-break text.
        this.findTotalSpanText(context)
        this.findReplySpanText(context)
        this.formatDynamicTime()
        this.formatFrendsTimeDesc()
    }

}
