/*
 * Stores FollowModelEntity objects in the SQLite table follow through Room and reads them back,
 * with suspend-style insert, delete and update calls and three read queries. Writes go through
 * three adapters built once in the constructor; each pairs an SQL string with a bind method that
 * fills the placeholders by position from the entity's getters, turning nested objects and lists
 * into strings with the converter fields. Reads run a SELECT, look up each column's index by name
 * once, then rebuild every row into a new FollowModelEntity, passing stored strings back through
 * the same converters' revert methods. All work goes through CoroutinesRoom.execute on the shared
 * RoomDatabase: writes inside a transaction, reads without one.
 */
package net.dalmefen.datadao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import net.dalmefen.fragment.newfollow.FollowJumpEntity;
import net.dalmefen.fragment.newfollow.FollowModelEntity;
import net.dalmefen.fragment.newfollow.FunGoodsEntity;
import net.dalmefen.fragment.newfollow.GiftEntity;
import net.dalmefen.fragment.newfollow.QuestionEntity;
import net.dalmefen.fragment.newfollow.SharedFrendEntity;
import net.dalmefen.fragment.story.MemberEntity;

/**
 * Implements the FollowDao contract on top of one RoomDatabase. Each public method returns Object
 * and takes a Continuation as its last argument, which is how a Kotlin suspend function looks from
 * Java: CoroutinesRoom.execute either returns the finished result or suspends the caller until the
 * database work completes. The class holds no mutable state of its own. The adapters, converters
 * and the database reference are all final fields set during construction, so several coroutines
 * can call into the same instance, with ordering and isolation left to Room and SQLite.
 */
public final class FollowDao_Impl implements FollowDao {
  /**
   * The database every adapter, transaction and cursor in this class works against. The three
   * adapters are built with this same reference in the constructor. Each write method opens and
   * ends its transaction on it, and each read method hands it to DBUtil.query, so all paths share
   * one connection pool and one transaction state.
   */
  private final RoomDatabase __db;

  /**
   * Shared by insertFollow and insertFollows; the single-entity and list overloads of insert run
   * the same INSERT OR REPLACE statement, so both calls get identical conflict handling and column
   * mapping.
   */
  private final EntityInsertionAdapter<FollowModelEntity> __insertionAdapterOfFollowModelEntity;

  /**
   * Used only by deleteFollows. It binds nothing but the id of each entity, so the other fields of
   * the objects passed in have no effect on which rows are removed.
   */
  private final EntityDeletionOrUpdateAdapter<FollowModelEntity> __deletionAdapterOfFollowModelEntity;

  /**
   * Used only by updateFollow. It rewrites all 55 columns of the row whose id matches the entity's
   * id, so a field left null on the entity overwrites the stored value with NULL rather than
   * keeping it.
   */
  private final EntityDeletionOrUpdateAdapter<FollowModelEntity> __updateAdapterOfFollowModelEntity;

  /**
   * One converter per nested type, created with the DAO and used in both directions:
   * converter(...) turns a value into the string that is stored, and revert(...) turns the stored
   * string back when rows are read. Whatever format converter writes must therefore be one revert
   * can parse, or rows will not rebuild into equal entities.
   */
  private final MemberConvert __memberConvert = new MemberConvert();

  private final MembersListConvert __membersListConvert = new MembersListConvert();

  /**
   * A single instance serves four columns (imgurls, imgsThumbnail, heightThumbnail and
   * emojiLinks), so all four store their string lists in the same text format and a change to this
   * converter affects every one of them.
   */
  private final StringListConvert __stringListConvert = new StringListConvert();

  private final SharedFrendConvert __sharedFrendConvert = new SharedFrendConvert();

  private final SharedFrendListConvert __sharedFrendListConvert = new SharedFrendListConvert();

  private final FollowJumpEntityConvert __followJumpEntityConvert = new FollowJumpEntityConvert();

  /**
   * Serves two columns, funGoods and goods, both holding FunGoodsEntity values; the two are stored
   * and rebuilt independently but share one text format.
   */
  private final FunGoodsConvert __funGoodsConvert = new FunGoodsConvert();

  private final GiftEntityConvert __giftEntityConvert = new GiftEntityConvert();

  private final QuestionEntityConvert __questionEntityConvert = new QuestionEntityConvert();

  /**
   * Builds the insert, delete and update adapters against the given database. No SQL runs here:
   * each adapter only records its createQuery string and bind method, and the statements are
   * prepared when a write method first uses them. Because every adapter is tied to __db, the DAO
   * must be constructed with the database it will later write to.
   */
  public FollowDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The insertion adapter's bind method and its createQuery string must stay in step: bind index
    // n fills the n-th `?` of the VALUES list, which lines up with the n-th column name. Adding,
    // removing or reordering a column means changing both here and in the update adapter and the
    // three readers.
    this.__insertionAdapterOfFollowModelEntity = new EntityInsertionAdapter<FollowModelEntity>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, FollowModelEntity value) {
        // Fills all 55 placeholders from one entity. Nullable fields take a null check first,
        // because SupportSQLiteStatement has separate calls for NULL and for a value, and unboxing
        // a null Integer for bindLong would throw. Worked example: an entity with type 3, id "a1"
        // and content null binds slot 1 to 3, slot 2 to "a1" and slot 5 to NULL.
        if (value.getType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getType());
        }
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getResourceId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getResourceId());
        }
        // getTimestamp returns a primitive long, so there is no null branch: slot 4 always
        // receives a number, and the timeline queries compare against this value.
        stmt.bindLong(4, value.getTimestamp());
        if (value.getContent() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getContent());
        }
        if (value.getReplyContent() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getReplyContent());
        }
        if (value.getTimeDesc() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTimeDesc());
        }
        if (value.getDynamicTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDynamicTime());
        }
        if (value.getContentHyper() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getContentHyper());
        }
        if (value.getCommentNum() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCommentNum());
        }
        if (value.getForwardNum() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getForwardNum());
        }
        if (value.getLikeNum() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLikeNum());
        }
        if (value.getQuoteNum() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getQuoteNum());
        }
        if (value.getLike() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLike());
        }
        if (value.getForward() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getForward());
        }
        // Nested objects are flattened to text before binding. The converter's result, not the
        // field itself, decides NULL versus string: if converter returns null for this member,
        // slot 16 is bound as SQL NULL, and the readers later pass that null back into revert.
        final String _tmp = __memberConvert.converter(value.getMember());
        if (_tmp == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp);
        }
        // replyMember is a list of MemberEntity and is stored through the list converter as one
        // string in slot 17; whether an empty list and a null list end up stored differently
        // depends on what MembersListConvert.converter returns for each.
        final String _tmp_1 = __membersListConvert.converter(value.getReplyMember());
        if (_tmp_1 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_1);
        }
        if (value.getTarget() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getTarget());
        }
        if (value.getTargetId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getTargetId());
        }
        if (value.getQuoteId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getQuoteId());
        }
        if (value.getQuoteType() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getQuoteType());
        }
        // Three consecutive list columns (slots 22, 23 and 24) run through the same string-list
        // converter, each call independent, so a null result for one list does not affect the
        // others.
        final String _tmp_2 = __stringListConvert.converter(value.getImgurls());
        if (_tmp_2 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmp_2);
        }
        final String _tmp_3 = __stringListConvert.converter(value.getImgsThumbnail());
        if (_tmp_3 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, _tmp_3);
        }
        final String _tmp_4 = __stringListConvert.converter(value.getHeightThumbnail());
        if (_tmp_4 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, _tmp_4);
        }
        // getGoodsType returns a primitive int, bound as a long in slot 25 with no null check; the
        // readers likewise read it back with getInt and no null test.
        stmt.bindLong(25, value.getGoodsType());
        if (value.getJumpType() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getJumpType());
        }
        if (value.getJumpH5Url() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getJumpH5Url());
        }
        if (value.getPic() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getPic());
        }
        if (value.getPriceHour() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getPriceHour());
        }
        if (value.getPriceDay() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getPriceDay());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getTitle());
        }
        // goodsReleaseMember is a single SharedFrendEntity, stored through the single-object
        // converter in slot 32, while shareFriendInfos below uses the list converter; the two
        // formats are separate and not interchangeable.
        final String _tmp_5 = __sharedFrendConvert.converter(value.getGoodsReleaseMember());
        if (_tmp_5 == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, _tmp_5);
        }
        if (value.getRenew() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getRenew());
        }
        if (value.getJumpAndroidUrl() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getJumpAndroidUrl());
        }
        if (value.getDayHourType() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getDayHourType());
        }
        final String _tmp_6 = __sharedFrendListConvert.converter(value.getShareFriendInfos());
        if (_tmp_6 == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, _tmp_6);
        }
        // already, all and sub are Integer fields bound as longs in slots 37 to 39; the null check
        // keeps a missing count as SQL NULL instead of unboxing null, and the readers restore NULL
        // as a null Integer.
        if (value.getAlready() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindLong(37, value.getAlready());
        }
        if (value.getAll() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindLong(38, value.getAll());
        }
        if (value.getSub() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindLong(39, value.getSub());
        }
        if (value.getJoin() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getJoin());
        }
        if (value.getCenterMoreStartTime() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getCenterMoreStartTime());
        }
        if (value.getCenterMoreEndTime() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getCenterMoreEndTime());
        }
        // jumpLinkVo, funGoods and gift each have their own converter and land in slots 43 to 45
        // as text; these three and goods are the only nested values in this stretch.
        final String _tmp_7 = __followJumpEntityConvert.converter(value.getJumpLinkVo());
        if (_tmp_7 == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, _tmp_7);
        }
        final String _tmp_8 = __funGoodsConvert.converter(value.getFunGoods());
        if (_tmp_8 == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, _tmp_8);
        }
        final String _tmp_9 = __giftEntityConvert.converter(value.getGift());
        if (_tmp_9 == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, _tmp_9);
        }
        if (value.getTargetType() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.getTargetType());
        }
        // goods reuses __funGoodsConvert, the same converter as funGoods in slot 44, so both
        // columns hold FunGoodsEntity text in the same format even though they are stored and read
        // separately.
        final String _tmp_10 = __funGoodsConvert.converter(value.getGoods());
        if (_tmp_10 == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, _tmp_10);
        }
        if (value.getVideoId() == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, value.getVideoId());
        }
        if (value.getCoverPic() == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.getCoverPic());
        }
        final String _tmp_11 = __questionEntityConvert.converter(value.getQuestion());
        if (_tmp_11 == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, _tmp_11);
        }
        if (value.getSelf() == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindString(51, value.getSelf());
        }
        // emojiLinks is the fourth column sharing __stringListConvert; slot 52 gets the converted
        // text or NULL.
        final String _tmp_12 = __stringListConvert.converter(value.getEmojiLinks());
        if (_tmp_12 == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindString(52, _tmp_12);
        }
        if (value.getShowSub() == null) {
          stmt.bindNull(53);
        } else {
          stmt.bindString(53, value.getShowSub());
        }
        if (value.getBookmark() == null) {
          stmt.bindNull(54);
        } else {
          stmt.bindString(54, value.getBookmark());
        }
        // Slot 55 is the last placeholder and matches the 55th `?` of the INSERT; the bind calls
        // run from 1 to 55 with no gaps, which the statement needs, because an unbound placeholder
        // would be left as NULL.
        if (value.getBrowsenum() == null) {
          stmt.bindNull(55);
        } else {
          stmt.bindString(55, value.getBrowsenum());
        }
      }

      // Column names are wrapped in backticks because several of them (like, all, join, self) are
      // SQL keywords and would not parse bare. INSERT OR REPLACE means that when a new row breaks
      // a uniqueness or primary-key constraint, SQLite deletes the old conflicting row and inserts
      // the new one, so the call overwrites rather than throwing.
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `follow` (`type`,`id`,`resourceId`,`timestamp`,`content`,`replyContent`,`timeDesc`,`dynamicTime`,`contentHyper`,`commentNum`,`forwardNum`,`likeNum`,`quoteNum`,`like`,`forward`,`member`,`replyMember`,`target`,`targetId`,`quoteId`,`quoteType`,`imgurls`,`imgsThumbnail`,`heightThumbnail`,`goodsType`,`jumpType`,`jumpH5Url`,`pic`,`priceHour`,`priceDay`,`title`,`goodsReleaseMember`,`renew`,`jumpAndroidUrl`,`dayHourType`,`shareFriendInfos`,`already`,`all`,`sub`,`join`,`centerMoreStartTime`,`centerMoreEndTime`,`jumpLinkVo`,`funGoods`,`gift`,`targetType`,`goods`,`videoId`,`coverPic`,`question`,`self`,`emojiLinks`,`showSub`,`bookmark`,`browsenum`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // The deletion adapter's WHERE clause uses only `id`, so two entities with the same id delete
    // the same row, and deleting an entity whose row is already gone changes nothing and raises no
    // error.
    this.__deletionAdapterOfFollowModelEntity = new EntityDeletionOrUpdateAdapter<FollowModelEntity>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, FollowModelEntity value) {
        // A null id is bound as SQL NULL; since `id = NULL` is never true in SQL, such an entity
        // matches no row and nothing is deleted.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }

      @Override
      public String createQuery() {
        // A single-placeholder DELETE; the adapter runs it once per entity, rebinding slot 1 each
        // time.
        return "DELETE FROM `follow` WHERE `id` = ?";
      }
    };
    // The update adapter binds the same 55 values, in the same order as the insert, into the SET
    // list, plus a 56th slot for the WHERE clause. The row to change is found by the entity's
    // current id, so an entity whose id has no stored row updates nothing.
    this.__updateAdapterOfFollowModelEntity = new EntityDeletionOrUpdateAdapter<FollowModelEntity>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, FollowModelEntity value) {
        // Slots 1 to 55 repeat the insertion bind exactly, column by column; keeping the two bind
        // methods identical is what lets an entity written by insert and later by update end up
        // stored the same way.
        if (value.getType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getType());
        }
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getResourceId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getResourceId());
        }
        // As in the insert, timestamp has no null branch; updating an entity always rewrites the
        // stored timestamp with the entity's current value.
        stmt.bindLong(4, value.getTimestamp());
        if (value.getContent() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getContent());
        }
        if (value.getReplyContent() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getReplyContent());
        }
        if (value.getTimeDesc() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTimeDesc());
        }
        if (value.getDynamicTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDynamicTime());
        }
        if (value.getContentHyper() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getContentHyper());
        }
        if (value.getCommentNum() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCommentNum());
        }
        if (value.getForwardNum() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getForwardNum());
        }
        if (value.getLikeNum() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLikeNum());
        }
        if (value.getQuoteNum() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getQuoteNum());
        }
        if (value.getLike() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLike());
        }
        if (value.getForward() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getForward());
        }
        final String _tmp = __memberConvert.converter(value.getMember());
        if (_tmp == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp);
        }
        final String _tmp_1 = __membersListConvert.converter(value.getReplyMember());
        if (_tmp_1 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_1);
        }
        if (value.getTarget() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getTarget());
        }
        if (value.getTargetId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getTargetId());
        }
        if (value.getQuoteId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getQuoteId());
        }
        if (value.getQuoteType() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getQuoteType());
        }
        final String _tmp_2 = __stringListConvert.converter(value.getImgurls());
        if (_tmp_2 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmp_2);
        }
        final String _tmp_3 = __stringListConvert.converter(value.getImgsThumbnail());
        if (_tmp_3 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, _tmp_3);
        }
        final String _tmp_4 = __stringListConvert.converter(value.getHeightThumbnail());
        if (_tmp_4 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, _tmp_4);
        }
        // goodsType is written unconditionally in the update too, so it can never be cleared to
        // NULL through this path.
        stmt.bindLong(25, value.getGoodsType());
        if (value.getJumpType() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getJumpType());
        }
        if (value.getJumpH5Url() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getJumpH5Url());
        }
        if (value.getPic() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getPic());
        }
        if (value.getPriceHour() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getPriceHour());
        }
        if (value.getPriceDay() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getPriceDay());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getTitle());
        }
        final String _tmp_5 = __sharedFrendConvert.converter(value.getGoodsReleaseMember());
        if (_tmp_5 == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, _tmp_5);
        }
        if (value.getRenew() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getRenew());
        }
        if (value.getJumpAndroidUrl() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getJumpAndroidUrl());
        }
        if (value.getDayHourType() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getDayHourType());
        }
        final String _tmp_6 = __sharedFrendListConvert.converter(value.getShareFriendInfos());
        if (_tmp_6 == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, _tmp_6);
        }
        if (value.getAlready() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindLong(37, value.getAlready());
        }
        if (value.getAll() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindLong(38, value.getAll());
        }
        if (value.getSub() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindLong(39, value.getSub());
        }
        if (value.getJoin() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getJoin());
        }
        if (value.getCenterMoreStartTime() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getCenterMoreStartTime());
        }
        if (value.getCenterMoreEndTime() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getCenterMoreEndTime());
        }
        final String _tmp_7 = __followJumpEntityConvert.converter(value.getJumpLinkVo());
        if (_tmp_7 == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, _tmp_7);
        }
        final String _tmp_8 = __funGoodsConvert.converter(value.getFunGoods());
        if (_tmp_8 == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, _tmp_8);
        }
        final String _tmp_9 = __giftEntityConvert.converter(value.getGift());
        if (_tmp_9 == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, _tmp_9);
        }
        // targetType is a plain nullable string; only the ten converted fields in this bind go
        // through converter calls, and goods below reuses the FunGoodsEntity converter again.
        if (value.getTargetType() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.getTargetType());
        }
        final String _tmp_10 = __funGoodsConvert.converter(value.getGoods());
        if (_tmp_10 == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, _tmp_10);
        }
        if (value.getVideoId() == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, value.getVideoId());
        }
        if (value.getCoverPic() == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.getCoverPic());
        }
        final String _tmp_11 = __questionEntityConvert.converter(value.getQuestion());
        if (_tmp_11 == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, _tmp_11);
        }
        if (value.getSelf() == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindString(51, value.getSelf());
        }
        final String _tmp_12 = __stringListConvert.converter(value.getEmojiLinks());
        if (_tmp_12 == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindString(52, _tmp_12);
        }
        if (value.getShowSub() == null) {
          stmt.bindNull(53);
        } else {
          stmt.bindString(53, value.getShowSub());
        }
        if (value.getBookmark() == null) {
          stmt.bindNull(54);
        } else {
          stmt.bindString(54, value.getBookmark());
        }
        if (value.getBrowsenum() == null) {
          stmt.bindNull(55);
        } else {
          stmt.bindString(55, value.getBrowsenum());
        }
        // Slot 56 binds id a second time, for `WHERE id = ?`. Slot 2 also sets `id` to that same
        // value, so the row's id stays as it was. A null id binds NULL here, and `id = NULL`
        // matches no row, so the update affects nothing.
        if (value.getId() == null) {
          stmt.bindNull(56);
        } else {
          stmt.bindString(56, value.getId());
        }
      }

      @Override
      public String createQuery() {
        // UPDATE OR ABORT: if the new values break a constraint, SQLite stops this statement and
        // undoes its partial changes; the error then surfaces through handle and ends
        // updateFollow's transaction without commit.
        return "UPDATE OR ABORT `follow` SET `type` = ?,`id` = ?,`resourceId` = ?,`timestamp` = ?,`content` = ?,`replyContent` = ?,`timeDesc` = ?,`dynamicTime` = ?,`contentHyper` = ?,`commentNum` = ?,`forwardNum` = ?,`likeNum` = ?,`quoteNum` = ?,`like` = ?,`forward` = ?,`member` = ?,`replyMember` = ?,`target` = ?,`targetId` = ?,`quoteId` = ?,`quoteType` = ?,`imgurls` = ?,`imgsThumbnail` = ?,`heightThumbnail` = ?,`goodsType` = ?,`jumpType` = ?,`jumpH5Url` = ?,`pic` = ?,`priceHour` = ?,`priceDay` = ?,`title` = ?,`goodsReleaseMember` = ?,`renew` = ?,`jumpAndroidUrl` = ?,`dayHourType` = ?,`shareFriendInfos` = ?,`already` = ?,`all` = ?,`sub` = ?,`join` = ?,`centerMoreStartTime` = ?,`centerMoreEndTime` = ?,`jumpLinkVo` = ?,`funGoods` = ?,`gift` = ?,`targetType` = ?,`goods` = ?,`videoId` = ?,`coverPic` = ?,`question` = ?,`self` = ?,`emojiLinks` = ?,`showSub` = ?,`bookmark` = ?,`browsenum` = ? WHERE `id` = ?";
      }
    };
  }

  /**
   * Inserts or replaces one entity. The Callable runs inside a transaction, and the true flag
   * tells CoroutinesRoom.execute the block is transactional, so Room runs it on its transaction
   * executor. The caller suspends until the row is written and receives Unit.INSTANCE.
   */
  @Override
  public Object insertFollow(final FollowModelEntity follows,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // begin, mark successful, end: a transaction commits only if setTransactionSuccessful ran
        // before endTransaction, which is why it sits after the insert.
        __db.beginTransaction();
        try {
          __insertionAdapterOfFollowModelEntity.insert(follows);
          // Reached only when insert returned normally; if insert threw, this line is skipped and
          // the later endTransaction rolls the change back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // In finally so the transaction is closed on both success and exception; leaving it open
          // would keep the connection in a transaction for later work on __db.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Inserts or replaces a whole list in one transaction. The adapter runs the statement once per
   * element, and because all runs share the transaction, a failure on, say, the third of five
   * entities rolls back the first two as well. An empty list starts and commits a transaction that
   * writes nothing.
   */
  @Override
  public Object insertFollows(final List<FollowModelEntity> follows,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The List overload of insert iterates the elements, binding each through the bind
          // method above; duplicates in the list are both executed, and with INSERT OR REPLACE the
          // later one wins any key conflict.
          __insertionAdapterOfFollowModelEntity.insert(follows);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Deletes the given entities by id in one transaction. The array may hold ids with no stored
   * row; those delete nothing without error. A failure partway rolls back every deletion made
   * earlier in the same call.
   */
  @Override
  public Object deleteFollows(final FollowModelEntity[] follows,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handleMultiple runs the DELETE once per array element and returns the total number of
          // rows removed; this method discards that count, so callers cannot tell from the result
          // how many rows were actually deleted.
          __deletionAdapterOfFollowModelEntity.handleMultiple(follows);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Updates the stored row whose id matches the entity, replacing all 55 columns, inside a
   * transaction. The result is Unit whether or not a row matched, so an update for an unknown id
   * completes silently.
   */
  @Override
  public Object updateFollow(final FollowModelEntity follow,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows changed, 0 or 1 when ids are unique; it is ignored
          // here.
          __updateAdapterOfFollowModelEntity.handle(follow);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Reads every row of follow and returns them as new FollowModelEntity objects. The read runs
   * without a transaction, with a cancellation signal handed to CoroutinesRoom.execute. An empty
   * table yields an empty list, not null. Each call returns fresh objects, so changing them does
   * nothing to the stored rows until they are written back.
   */
  @Override
  public Object queryAllFollows(
      Continuation<? super List<FollowModelEntity>> continuation) {
    // No ORDER BY, so the list order is whatever SQLite returns and callers must sort by timestamp
    // themselves if they need a timeline.
    final String _sql = "SELECT * FROM follow ";
    // acquire takes a pooled query object sized for 0 bound arguments; it must be released after
    // use, which happens in the finally block once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Created before execute and passed to CoroutinesRoom.execute with the read, so the read and
    // its coroutine have a signal to share.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag marks this as a plain read, not a transaction, so it does not take the
    // transaction executor that the write methods use.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<FollowModelEntity>>() {
      @Override
      public List<FollowModelEntity> call() throws Exception {
        // Runs the SELECT and returns a cursor over the result; the try that follows guarantees
        // the cursor is closed and the query released even if building an entity throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the row loop, rather than assumed
          // from SELECT * order; if the table lacks any of these 55 columns, getColumnIndexOrThrow
          // throws and the query fails instead of reading the wrong column.
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfResourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceId");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfReplyContent = CursorUtil.getColumnIndexOrThrow(_cursor, "replyContent");
          final int _cursorIndexOfTimeDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "timeDesc");
          final int _cursorIndexOfDynamicTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dynamicTime");
          final int _cursorIndexOfContentHyper = CursorUtil.getColumnIndexOrThrow(_cursor, "contentHyper");
          final int _cursorIndexOfCommentNum = CursorUtil.getColumnIndexOrThrow(_cursor, "commentNum");
          final int _cursorIndexOfForwardNum = CursorUtil.getColumnIndexOrThrow(_cursor, "forwardNum");
          final int _cursorIndexOfLikeNum = CursorUtil.getColumnIndexOrThrow(_cursor, "likeNum");
          final int _cursorIndexOfQuoteNum = CursorUtil.getColumnIndexOrThrow(_cursor, "quoteNum");
          final int _cursorIndexOfLike = CursorUtil.getColumnIndexOrThrow(_cursor, "like");
          final int _cursorIndexOfForward = CursorUtil.getColumnIndexOrThrow(_cursor, "forward");
          final int _cursorIndexOfMember = CursorUtil.getColumnIndexOrThrow(_cursor, "member");
          final int _cursorIndexOfReplyMember = CursorUtil.getColumnIndexOrThrow(_cursor, "replyMember");
          final int _cursorIndexOfTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "target");
          final int _cursorIndexOfTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetId");
          final int _cursorIndexOfQuoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "quoteId");
          final int _cursorIndexOfQuoteType = CursorUtil.getColumnIndexOrThrow(_cursor, "quoteType");
          final int _cursorIndexOfImgurls = CursorUtil.getColumnIndexOrThrow(_cursor, "imgurls");
          final int _cursorIndexOfImgsThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "imgsThumbnail");
          final int _cursorIndexOfHeightThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "heightThumbnail");
          final int _cursorIndexOfGoodsType = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsType");
          final int _cursorIndexOfJumpType = CursorUtil.getColumnIndexOrThrow(_cursor, "jumpType");
          final int _cursorIndexOfJumpH5Url = CursorUtil.getColumnIndexOrThrow(_cursor, "jumpH5Url");
          final int _cursorIndexOfPic = CursorUtil.getColumnIndexOrThrow(_cursor, "pic");
          final int _cursorIndexOfPriceHour = CursorUtil.getColumnIndexOrThrow(_cursor, "priceHour");
          final int _cursorIndexOfPriceDay = CursorUtil.getColumnIndexOrThrow(_cursor, "priceDay");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfGoodsReleaseMember = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsReleaseMember");
          final int _cursorIndexOfRenew = CursorUtil.getColumnIndexOrThrow(_cursor, "renew");
          final int _cursorIndexOfJumpAndroidUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "jumpAndroidUrl");
          final int _cursorIndexOfDayHourType = CursorUtil.getColumnIndexOrThrow(_cursor, "dayHourType");
          final int _cursorIndexOfShareFriendInfos = CursorUtil.getColumnIndexOrThrow(_cursor, "shareFriendInfos");
          final int _cursorIndexOfAlready = CursorUtil.getColumnIndexOrThrow(_cursor, "already");
          final int _cursorIndexOfAll = CursorUtil.getColumnIndexOrThrow(_cursor, "all");
          final int _cursorIndexOfSub = CursorUtil.getColumnIndexOrThrow(_cursor, "sub");
          final int _cursorIndexOfJoin = CursorUtil.getColumnIndexOrThrow(_cursor, "join");
          final int _cursorIndexOfCenterMoreStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "centerMoreStartTime");
          final int _cursorIndexOfCenterMoreEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "centerMoreEndTime");
          final int _cursorIndexOfJumpLinkVo = CursorUtil.getColumnIndexOrThrow(_cursor, "jumpLinkVo");
          final int _cursorIndexOfFunGoods = CursorUtil.getColumnIndexOrThrow(_cursor, "funGoods");
          final int _cursorIndexOfGift = CursorUtil.getColumnIndexOrThrow(_cursor, "gift");
          final int _cursorIndexOfTargetType = CursorUtil.getColumnIndexOrThrow(_cursor, "targetType");
          final int _cursorIndexOfGoods = CursorUtil.getColumnIndexOrThrow(_cursor, "goods");
          final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
          final int _cursorIndexOfCoverPic = CursorUtil.getColumnIndexOrThrow(_cursor, "coverPic");
          final int _cursorIndexOfQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "question");
          final int _cursorIndexOfSelf = CursorUtil.getColumnIndexOrThrow(_cursor, "self");
          final int _cursorIndexOfEmojiLinks = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiLinks");
          final int _cursorIndexOfShowSub = CursorUtil.getColumnIndexOrThrow(_cursor, "showSub");
          final int _cursorIndexOfBookmark = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmark");
          final int _cursorIndexOfBrowsenum = CursorUtil.getColumnIndexOrThrow(_cursor, "browsenum");
          // Presized to the cursor's row count, so adding rows does not regrow the list; with zero
          // rows the loop below never runs and the empty list is returned.
          final List<FollowModelEntity> _result = new ArrayList<FollowModelEntity>(_cursor.getCount());
          // moveToNext advances one row per pass and returns false after the last, so each stored
          // row produces exactly one entity, in cursor order.
          while(_cursor.moveToNext()) {
            final FollowModelEntity _item;
            final Integer _tmpType;
            // Nullable columns are tested with isNull before reading: for type, a NULL cell
            // becomes a null Integer rather than whatever getInt would yield for NULL, so callers
            // can tell a missing type from a stored 0.
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getInt(_cursorIndexOfType);
            }
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpResourceId;
            if (_cursor.isNull(_cursorIndexOfResourceId)) {
              _tmpResourceId = null;
            } else {
              _tmpResourceId = _cursor.getString(_cursorIndexOfResourceId);
            }
            final long _tmpTimestamp;
            // timestamp is read straight into a primitive long with no isNull test, matching the
            // entity's primitive field; every row therefore produces some number here.
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            final String _tmpReplyContent;
            if (_cursor.isNull(_cursorIndexOfReplyContent)) {
              _tmpReplyContent = null;
            } else {
              _tmpReplyContent = _cursor.getString(_cursorIndexOfReplyContent);
            }
            final String _tmpTimeDesc;
            if (_cursor.isNull(_cursorIndexOfTimeDesc)) {
              _tmpTimeDesc = null;
            } else {
              _tmpTimeDesc = _cursor.getString(_cursorIndexOfTimeDesc);
            }
            final String _tmpDynamicTime;
            if (_cursor.isNull(_cursorIndexOfDynamicTime)) {
              _tmpDynamicTime = null;
            } else {
              _tmpDynamicTime = _cursor.getString(_cursorIndexOfDynamicTime);
            }
            final String _tmpContentHyper;
            if (_cursor.isNull(_cursorIndexOfContentHyper)) {
              _tmpContentHyper = null;
            } else {
              _tmpContentHyper = _cursor.getString(_cursorIndexOfContentHyper);
            }
            final String _tmpCommentNum;
            if (_cursor.isNull(_cursorIndexOfCommentNum)) {
              _tmpCommentNum = null;
            } else {
              _tmpCommentNum = _cursor.getString(_cursorIndexOfCommentNum);
            }
            final String _tmpForwardNum;
            if (_cursor.isNull(_cursorIndexOfForwardNum)) {
              _tmpForwardNum = null;
            } else {
              _tmpForwardNum = _cursor.getString(_cursorIndexOfForwardNum);
            }
            final String _tmpLikeNum;
            if (_cursor.isNull(_cursorIndexOfLikeNum)) {
              _tmpLikeNum = null;
            } else {
              _tmpLikeNum = _cursor.getString(_cursorIndexOfLikeNum);
            }
            final String _tmpQuoteNum;
            if (_cursor.isNull(_cursorIndexOfQuoteNum)) {
              _tmpQuoteNum = null;
            } else {
              _tmpQuoteNum = _cursor.getString(_cursorIndexOfQuoteNum);
            }
            final String _tmpLike;
            if (_cursor.isNull(_cursorIndexOfLike)) {
              _tmpLike = null;
            } else {
              _tmpLike = _cursor.getString(_cursorIndexOfLike);
            }
            final String _tmpForward;
            if (_cursor.isNull(_cursorIndexOfForward)) {
              _tmpForward = null;
            } else {
              _tmpForward = _cursor.getString(_cursorIndexOfForward);
            }
            final MemberEntity _tmpMember;
            // Converted columns are read in two steps: first the raw text, null when the cell is
            // NULL, then revert builds the object. revert is called even for null text, so what a
            // NULL member column becomes is decided by MemberConvert.revert.
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfMember)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfMember);
            }
            _tmpMember = __memberConvert.revert(_tmp);
            final List<MemberEntity> _tmpReplyMember;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfReplyMember)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfReplyMember);
            }
            _tmpReplyMember = __membersListConvert.revert(_tmp_1);
            final String _tmpTarget;
            if (_cursor.isNull(_cursorIndexOfTarget)) {
              _tmpTarget = null;
            } else {
              _tmpTarget = _cursor.getString(_cursorIndexOfTarget);
            }
            final String _tmpTargetId;
            if (_cursor.isNull(_cursorIndexOfTargetId)) {
              _tmpTargetId = null;
            } else {
              _tmpTargetId = _cursor.getString(_cursorIndexOfTargetId);
            }
            final String _tmpQuoteId;
            if (_cursor.isNull(_cursorIndexOfQuoteId)) {
              _tmpQuoteId = null;
            } else {
              _tmpQuoteId = _cursor.getString(_cursorIndexOfQuoteId);
            }
            final String _tmpQuoteType;
            if (_cursor.isNull(_cursorIndexOfQuoteType)) {
              _tmpQuoteType = null;
            } else {
              _tmpQuoteType = _cursor.getString(_cursorIndexOfQuoteType);
            }
            final List<String> _tmpImgurls;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfImgurls)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfImgurls);
            }
            // The three list columns imgurls, imgsThumbnail and heightThumbnail are each rebuilt
            // by the one shared string-list converter, the reverse of the insert's slots 22 to 24.
            _tmpImgurls = __stringListConvert.revert(_tmp_2);
            final List<String> _tmpImgsThumbnail;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfImgsThumbnail)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfImgsThumbnail);
            }
            _tmpImgsThumbnail = __stringListConvert.revert(_tmp_3);
            final List<String> _tmpHeightThumbnail;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfHeightThumbnail)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfHeightThumbnail);
            }
            _tmpHeightThumbnail = __stringListConvert.revert(_tmp_4);
            final int _tmpGoodsType;
            // goodsType is read with getInt and no null test, mirroring the unconditional bindLong
            // on the write side.
            _tmpGoodsType = _cursor.getInt(_cursorIndexOfGoodsType);
            final String _tmpJumpType;
            if (_cursor.isNull(_cursorIndexOfJumpType)) {
              _tmpJumpType = null;
            } else {
              _tmpJumpType = _cursor.getString(_cursorIndexOfJumpType);
            }
            final String _tmpJumpH5Url;
            if (_cursor.isNull(_cursorIndexOfJumpH5Url)) {
              _tmpJumpH5Url = null;
            } else {
              _tmpJumpH5Url = _cursor.getString(_cursorIndexOfJumpH5Url);
            }
            final String _tmpPic;
            if (_cursor.isNull(_cursorIndexOfPic)) {
              _tmpPic = null;
            } else {
              _tmpPic = _cursor.getString(_cursorIndexOfPic);
            }
            final String _tmpPriceHour;
            if (_cursor.isNull(_cursorIndexOfPriceHour)) {
              _tmpPriceHour = null;
            } else {
              _tmpPriceHour = _cursor.getString(_cursorIndexOfPriceHour);
            }
            final String _tmpPriceDay;
            if (_cursor.isNull(_cursorIndexOfPriceDay)) {
              _tmpPriceDay = null;
            } else {
              _tmpPriceDay = _cursor.getString(_cursorIndexOfPriceDay);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final SharedFrendEntity _tmpGoodsReleaseMember;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfGoodsReleaseMember)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfGoodsReleaseMember);
            }
            _tmpGoodsReleaseMember = __sharedFrendConvert.revert(_tmp_5);
            final String _tmpRenew;
            if (_cursor.isNull(_cursorIndexOfRenew)) {
              _tmpRenew = null;
            } else {
              _tmpRenew = _cursor.getString(_cursorIndexOfRenew);
            }
            final String _tmpJumpAndroidUrl;
            if (_cursor.isNull(_cursorIndexOfJumpAndroidUrl)) {
              _tmpJumpAndroidUrl = null;
            } else {
              _tmpJumpAndroidUrl = _cursor.getString(_cursorIndexOfJumpAndroidUrl);
            }
            final String _tmpDayHourType;
            if (_cursor.isNull(_cursorIndexOfDayHourType)) {
              _tmpDayHourType = null;
            } else {
              _tmpDayHourType = _cursor.getString(_cursorIndexOfDayHourType);
            }
            final List<SharedFrendEntity> _tmpShareFriendInfos;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfShareFriendInfos)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfShareFriendInfos);
            }
            _tmpShareFriendInfos = __sharedFrendListConvert.revert(_tmp_6);
            // already, all and sub are restored as Integer values, null when the cell is NULL,
            // matching the null-aware bindLong on write.
            final Integer _tmpAlready;
            if (_cursor.isNull(_cursorIndexOfAlready)) {
              _tmpAlready = null;
            } else {
              _tmpAlready = _cursor.getInt(_cursorIndexOfAlready);
            }
            final Integer _tmpAll;
            if (_cursor.isNull(_cursorIndexOfAll)) {
              _tmpAll = null;
            } else {
              _tmpAll = _cursor.getInt(_cursorIndexOfAll);
            }
            final Integer _tmpSub;
            if (_cursor.isNull(_cursorIndexOfSub)) {
              _tmpSub = null;
            } else {
              _tmpSub = _cursor.getInt(_cursorIndexOfSub);
            }
            final String _tmpJoin;
            if (_cursor.isNull(_cursorIndexOfJoin)) {
              _tmpJoin = null;
            } else {
              _tmpJoin = _cursor.getString(_cursorIndexOfJoin);
            }
            final String _tmpCenterMoreStartTime;
            if (_cursor.isNull(_cursorIndexOfCenterMoreStartTime)) {
              _tmpCenterMoreStartTime = null;
            } else {
              _tmpCenterMoreStartTime = _cursor.getString(_cursorIndexOfCenterMoreStartTime);
            }
            final String _tmpCenterMoreEndTime;
            if (_cursor.isNull(_cursorIndexOfCenterMoreEndTime)) {
              _tmpCenterMoreEndTime = null;
            } else {
              _tmpCenterMoreEndTime = _cursor.getString(_cursorIndexOfCenterMoreEndTime);
            }
            final FollowJumpEntity _tmpJumpLinkVo;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfJumpLinkVo)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfJumpLinkVo);
            }
            _tmpJumpLinkVo = __followJumpEntityConvert.revert(_tmp_7);
            final FunGoodsEntity _tmpFunGoods;
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfFunGoods)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfFunGoods);
            }
            _tmpFunGoods = __funGoodsConvert.revert(_tmp_8);
            final GiftEntity _tmpGift;
            final String _tmp_9;
            if (_cursor.isNull(_cursorIndexOfGift)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getString(_cursorIndexOfGift);
            }
            _tmpGift = __giftEntityConvert.revert(_tmp_9);
            final String _tmpTargetType;
            if (_cursor.isNull(_cursorIndexOfTargetType)) {
              _tmpTargetType = null;
            } else {
              _tmpTargetType = _cursor.getString(_cursorIndexOfTargetType);
            }
            final FunGoodsEntity _tmpGoods;
            final String _tmp_10;
            if (_cursor.isNull(_cursorIndexOfGoods)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getString(_cursorIndexOfGoods);
            }
            // goods is rebuilt with the same FunGoodsEntity converter as funGoods a few steps
            // earlier, each from its own column text.
            _tmpGoods = __funGoodsConvert.revert(_tmp_10);
            final String _tmpVideoId;
            if (_cursor.isNull(_cursorIndexOfVideoId)) {
              _tmpVideoId = null;
            } else {
              _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
            }
            final String _tmpCoverPic;
            if (_cursor.isNull(_cursorIndexOfCoverPic)) {
              _tmpCoverPic = null;
            } else {
              _tmpCoverPic = _cursor.getString(_cursorIndexOfCoverPic);
            }
            final QuestionEntity _tmpQuestion;
            final String _tmp_11;
            if (_cursor.isNull(_cursorIndexOfQuestion)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getString(_cursorIndexOfQuestion);
            }
            _tmpQuestion = __questionEntityConvert.revert(_tmp_11);
            final String _tmpSelf;
            if (_cursor.isNull(_cursorIndexOfSelf)) {
              _tmpSelf = null;
            } else {
              _tmpSelf = _cursor.getString(_cursorIndexOfSelf);
            }
            final List<String> _tmpEmojiLinks;
            final String _tmp_12;
            if (_cursor.isNull(_cursorIndexOfEmojiLinks)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getString(_cursorIndexOfEmojiLinks);
            }
            _tmpEmojiLinks = __stringListConvert.revert(_tmp_12);
            final String _tmpShowSub;
            if (_cursor.isNull(_cursorIndexOfShowSub)) {
              _tmpShowSub = null;
            } else {
              _tmpShowSub = _cursor.getString(_cursorIndexOfShowSub);
            }
            final String _tmpBookmark;
            if (_cursor.isNull(_cursorIndexOfBookmark)) {
              _tmpBookmark = null;
            } else {
              _tmpBookmark = _cursor.getString(_cursorIndexOfBookmark);
            }
            final String _tmpBrowsenum;
            if (_cursor.isNull(_cursorIndexOfBrowsenum)) {
              _tmpBrowsenum = null;
            } else {
              _tmpBrowsenum = _cursor.getString(_cursorIndexOfBrowsenum);
            }
            // The 55 arguments must follow the FollowModelEntity constructor's parameter order;
            // several neighbours share a type (mostly String), so a swap here would still compile
            // but put values into the wrong fields.
            _item = new FollowModelEntity(_tmpType,_tmpId,_tmpResourceId,_tmpTimestamp,_tmpContent,_tmpReplyContent,_tmpTimeDesc,_tmpDynamicTime,_tmpContentHyper,_tmpCommentNum,_tmpForwardNum,_tmpLikeNum,_tmpQuoteNum,_tmpLike,_tmpForward,_tmpMember,_tmpReplyMember,_tmpTarget,_tmpTargetId,_tmpQuoteId,_tmpQuoteType,_tmpImgurls,_tmpImgsThumbnail,_tmpHeightThumbnail,_tmpGoodsType,_tmpJumpType,_tmpJumpH5Url,_tmpPic,_tmpPriceHour,_tmpPriceDay,_tmpTitle,_tmpGoodsReleaseMember,_tmpRenew,_tmpJumpAndroidUrl,_tmpDayHourType,_tmpShareFriendInfos,_tmpAlready,_tmpAll,_tmpSub,_tmpJoin,_tmpCenterMoreStartTime,_tmpCenterMoreEndTime,_tmpJumpLinkVo,_tmpFunGoods,_tmpGift,_tmpTargetType,_tmpGoods,_tmpVideoId,_tmpCoverPic,_tmpQuestion,_tmpSelf,_tmpEmojiLinks,_tmpShowSub,_tmpBookmark,_tmpBrowsenum);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor before releasing the statement returns the pooled query only after
          // nothing reads from it; both run in finally, so an exception while building entities
          // does not leak either.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns the rows whose timestamp is strictly greater than time, rebuilt exactly as in
   * queryAllFollows. Worked example: with stored timestamps 999, 1000 and 1001 and time = 1000,
   * only the 1001 row is returned. No rows match gives an empty list.
   */
  @Override
  public Object queryFollowsAfterTime(final long time,
      Continuation<? super List<FollowModelEntity>> continuation) {
    // The comparison is strict, so a row stamped exactly at time is left out; the same row is also
    // left out of queryFollowsBeforeTime for that value, so the two queries together do not cover
    // the boundary.
    final String _sql = "SELECT * FROM follow where timestamp > ?";
    // Acquired with room for one bound argument, matching the single `?` in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Placeholders are numbered from 1; time is bound as a long so SQLite compares it numerically
    // with the stored timestamp values.
    _statement.bindLong(_argIndex, time);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The bound statement is captured by the Callable and used on Room's query executor; it is not
    // released until the finally block after the cursor is read.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<FollowModelEntity>>() {
      @Override
      public List<FollowModelEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Same name-based column lookup as the full-table query; the filtered SELECT * still
          // returns every column, so all 55 indices are needed.
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfResourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceId");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfReplyContent = CursorUtil.getColumnIndexOrThrow(_cursor, "replyContent");
          final int _cursorIndexOfTimeDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "timeDesc");
          final int _cursorIndexOfDynamicTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dynamicTime");
          final int _cursorIndexOfContentHyper = CursorUtil.getColumnIndexOrThrow(_cursor, "contentHyper");
          final int _cursorIndexOfCommentNum = CursorUtil.getColumnIndexOrThrow(_cursor, "commentNum");
          final int _cursorIndexOfForwardNum = CursorUtil.getColumnIndexOrThrow(_cursor, "forwardNum");
          final int _cursorIndexOfLikeNum = CursorUtil.getColumnIndexOrThrow(_cursor, "likeNum");
          final int _cursorIndexOfQuoteNum = CursorUtil.getColumnIndexOrThrow(_cursor, "quoteNum");
          final int _cursorIndexOfLike = CursorUtil.getColumnIndexOrThrow(_cursor, "like");
          final int _cursorIndexOfForward = CursorUtil.getColumnIndexOrThrow(_cursor, "forward");
          final int _cursorIndexOfMember = CursorUtil.getColumnIndexOrThrow(_cursor, "member");
          final int _cursorIndexOfReplyMember = CursorUtil.getColumnIndexOrThrow(_cursor, "replyMember");
          final int _cursorIndexOfTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "target");
          final int _cursorIndexOfTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetId");
          final int _cursorIndexOfQuoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "quoteId");
          final int _cursorIndexOfQuoteType = CursorUtil.getColumnIndexOrThrow(_cursor, "quoteType");
          final int _cursorIndexOfImgurls = CursorUtil.getColumnIndexOrThrow(_cursor, "imgurls");
          final int _cursorIndexOfImgsThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "imgsThumbnail");
          final int _cursorIndexOfHeightThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "heightThumbnail");
          final int _cursorIndexOfGoodsType = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsType");
          final int _cursorIndexOfJumpType = CursorUtil.getColumnIndexOrThrow(_cursor, "jumpType");
          final int _cursorIndexOfJumpH5Url = CursorUtil.getColumnIndexOrThrow(_cursor, "jumpH5Url");
          final int _cursorIndexOfPic = CursorUtil.getColumnIndexOrThrow(_cursor, "pic");
          final int _cursorIndexOfPriceHour = CursorUtil.getColumnIndexOrThrow(_cursor, "priceHour");
          final int _cursorIndexOfPriceDay = CursorUtil.getColumnIndexOrThrow(_cursor, "priceDay");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfGoodsReleaseMember = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsReleaseMember");
          final int _cursorIndexOfRenew = CursorUtil.getColumnIndexOrThrow(_cursor, "renew");
          final int _cursorIndexOfJumpAndroidUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "jumpAndroidUrl");
          final int _cursorIndexOfDayHourType = CursorUtil.getColumnIndexOrThrow(_cursor, "dayHourType");
          final int _cursorIndexOfShareFriendInfos = CursorUtil.getColumnIndexOrThrow(_cursor, "shareFriendInfos");
          final int _cursorIndexOfAlready = CursorUtil.getColumnIndexOrThrow(_cursor, "already");
          final int _cursorIndexOfAll = CursorUtil.getColumnIndexOrThrow(_cursor, "all");
          final int _cursorIndexOfSub = CursorUtil.getColumnIndexOrThrow(_cursor, "sub");
          final int _cursorIndexOfJoin = CursorUtil.getColumnIndexOrThrow(_cursor, "join");
          final int _cursorIndexOfCenterMoreStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "centerMoreStartTime");
          final int _cursorIndexOfCenterMoreEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "centerMoreEndTime");
          final int _cursorIndexOfJumpLinkVo = CursorUtil.getColumnIndexOrThrow(_cursor, "jumpLinkVo");
          final int _cursorIndexOfFunGoods = CursorUtil.getColumnIndexOrThrow(_cursor, "funGoods");
          final int _cursorIndexOfGift = CursorUtil.getColumnIndexOrThrow(_cursor, "gift");
          final int _cursorIndexOfTargetType = CursorUtil.getColumnIndexOrThrow(_cursor, "targetType");
          final int _cursorIndexOfGoods = CursorUtil.getColumnIndexOrThrow(_cursor, "goods");
          final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
          final int _cursorIndexOfCoverPic = CursorUtil.getColumnIndexOrThrow(_cursor, "coverPic");
          final int _cursorIndexOfQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "question");
          final int _cursorIndexOfSelf = CursorUtil.getColumnIndexOrThrow(_cursor, "self");
          final int _cursorIndexOfEmojiLinks = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiLinks");
          final int _cursorIndexOfShowSub = CursorUtil.getColumnIndexOrThrow(_cursor, "showSub");
          final int _cursorIndexOfBookmark = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmark");
          final int _cursorIndexOfBrowsenum = CursorUtil.getColumnIndexOrThrow(_cursor, "browsenum");
          // Sized to the filtered row count; an empty match gives an empty list rather than null.
          final List<FollowModelEntity> _result = new ArrayList<FollowModelEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FollowModelEntity _item;
            final Integer _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getInt(_cursorIndexOfType);
            }
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpResourceId;
            if (_cursor.isNull(_cursorIndexOfResourceId)) {
              _tmpResourceId = null;
            } else {
              _tmpResourceId = _cursor.getString(_cursorIndexOfResourceId);
            }
            final long _tmpTimestamp;
            // timestamp again has no null test; only rows passing the `> ?` filter reach this
            // loop.
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            final String _tmpReplyContent;
            if (_cursor.isNull(_cursorIndexOfReplyContent)) {
              _tmpReplyContent = null;
            } else {
              _tmpReplyContent = _cursor.getString(_cursorIndexOfReplyContent);
            }
            final String _tmpTimeDesc;
            if (_cursor.isNull(_cursorIndexOfTimeDesc)) {
              _tmpTimeDesc = null;
            } else {
              _tmpTimeDesc = _cursor.getString(_cursorIndexOfTimeDesc);
            }
            final String _tmpDynamicTime;
            if (_cursor.isNull(_cursorIndexOfDynamicTime)) {
              _tmpDynamicTime = null;
            } else {
              _tmpDynamicTime = _cursor.getString(_cursorIndexOfDynamicTime);
            }
            final String _tmpContentHyper;
            if (_cursor.isNull(_cursorIndexOfContentHyper)) {
              _tmpContentHyper = null;
            } else {
              _tmpContentHyper = _cursor.getString(_cursorIndexOfContentHyper);
            }
            final String _tmpCommentNum;
            if (_cursor.isNull(_cursorIndexOfCommentNum)) {
              _tmpCommentNum = null;
            } else {
              _tmpCommentNum = _cursor.getString(_cursorIndexOfCommentNum);
            }
            final String _tmpForwardNum;
            if (_cursor.isNull(_cursorIndexOfForwardNum)) {
              _tmpForwardNum = null;
            } else {
              _tmpForwardNum = _cursor.getString(_cursorIndexOfForwardNum);
            }
            final String _tmpLikeNum;
            if (_cursor.isNull(_cursorIndexOfLikeNum)) {
              _tmpLikeNum = null;
            } else {
              _tmpLikeNum = _cursor.getString(_cursorIndexOfLikeNum);
            }
            final String _tmpQuoteNum;
            if (_cursor.isNull(_cursorIndexOfQuoteNum)) {
              _tmpQuoteNum = null;
            } else {
              _tmpQuoteNum = _cursor.getString(_cursorIndexOfQuoteNum);
            }
            final String _tmpLike;
            if (_cursor.isNull(_cursorIndexOfLike)) {
              _tmpLike = null;
            } else {
              _tmpLike = _cursor.getString(_cursorIndexOfLike);
            }
            final String _tmpForward;
            if (_cursor.isNull(_cursorIndexOfForward)) {
              _tmpForward = null;
            } else {
              _tmpForward = _cursor.getString(_cursorIndexOfForward);
            }
            final MemberEntity _tmpMember;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfMember)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfMember);
            }
            // revert turns the stored member text back into a MemberEntity, the reverse of slot 16
            // on write.
            _tmpMember = __memberConvert.revert(_tmp);
            final List<MemberEntity> _tmpReplyMember;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfReplyMember)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfReplyMember);
            }
            _tmpReplyMember = __membersListConvert.revert(_tmp_1);
            final String _tmpTarget;
            if (_cursor.isNull(_cursorIndexOfTarget)) {
              _tmpTarget = null;
            } else {
              _tmpTarget = _cursor.getString(_cursorIndexOfTarget);
            }
            final String _tmpTargetId;
            if (_cursor.isNull(_cursorIndexOfTargetId)) {
              _tmpTargetId = null;
            } else {
              _tmpTargetId = _cursor.getString(_cursorIndexOfTargetId);
            }
            final String _tmpQuoteId;
            if (_cursor.isNull(_cursorIndexOfQuoteId)) {
              _tmpQuoteId = null;
            } else {
              _tmpQuoteId = _cursor.getString(_cursorIndexOfQuoteId);
            }
            final String _tmpQuoteType;
            if (_cursor.isNull(_cursorIndexOfQuoteType)) {
              _tmpQuoteType = null;
            } else {
              _tmpQuoteType = _cursor.getString(_cursorIndexOfQuoteType);
            }
            final List<String> _tmpImgurls;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfImgurls)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfImgurls);
            }
            _tmpImgurls = __stringListConvert.revert(_tmp_2);
            final List<String> _tmpImgsThumbnail;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfImgsThumbnail)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfImgsThumbnail);
            }
            _tmpImgsThumbnail = __stringListConvert.revert(_tmp_3);
            final List<String> _tmpHeightThumbnail;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfHeightThumbnail)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfHeightThumbnail);
            }
            _tmpHeightThumbnail = __stringListConvert.revert(_tmp_4);
            final int _tmpGoodsType;
            _tmpGoodsType = _cursor.getInt(_cursorIndexOfGoodsType);
            final String _tmpJumpType;
            if (_cursor.isNull(_cursorIndexOfJumpType)) {
              _tmpJumpType = null;
            } else {
              _tmpJumpType = _cursor.getString(_cursorIndexOfJumpType);
            }
            final String _tmpJumpH5Url;
            if (_cursor.isNull(_cursorIndexOfJumpH5Url)) {
              _tmpJumpH5Url = null;
            } else {
              _tmpJumpH5Url = _cursor.getString(_cursorIndexOfJumpH5Url);
            }
            final String _tmpPic;
            if (_cursor.isNull(_cursorIndexOfPic)) {
              _tmpPic = null;
            } else {
              _tmpPic = _cursor.getString(_cursorIndexOfPic);
            }
            final String _tmpPriceHour;
            if (_cursor.isNull(_cursorIndexOfPriceHour)) {
              _tmpPriceHour = null;
            } else {
              _tmpPriceHour = _cursor.getString(_cursorIndexOfPriceHour);
            }
            final String _tmpPriceDay;
            if (_cursor.isNull(_cursorIndexOfPriceDay)) {
              _tmpPriceDay = null;
            } else {
              _tmpPriceDay = _cursor.getString(_cursorIndexOfPriceDay);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final SharedFrendEntity _tmpGoodsReleaseMember;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfGoodsReleaseMember)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfGoodsReleaseMember);
            }
            _tmpGoodsReleaseMember = __sharedFrendConvert.revert(_tmp_5);
            final String _tmpRenew;
            if (_cursor.isNull(_cursorIndexOfRenew)) {
              _tmpRenew = null;
            } else {
              _tmpRenew = _cursor.getString(_cursorIndexOfRenew);
            }
            final String _tmpJumpAndroidUrl;
            if (_cursor.isNull(_cursorIndexOfJumpAndroidUrl)) {
              _tmpJumpAndroidUrl = null;
            } else {
              _tmpJumpAndroidUrl = _cursor.getString(_cursorIndexOfJumpAndroidUrl);
            }
            final String _tmpDayHourType;
            if (_cursor.isNull(_cursorIndexOfDayHourType)) {
              _tmpDayHourType = null;
            } else {
              _tmpDayHourType = _cursor.getString(_cursorIndexOfDayHourType);
            }
            final List<SharedFrendEntity> _tmpShareFriendInfos;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfShareFriendInfos)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfShareFriendInfos);
            }
            _tmpShareFriendInfos = __sharedFrendListConvert.revert(_tmp_6);
            final Integer _tmpAlready;
            if (_cursor.isNull(_cursorIndexOfAlready)) {
              _tmpAlready = null;
            } else {
              _tmpAlready = _cursor.getInt(_cursorIndexOfAlready);
            }
            final Integer _tmpAll;
            if (_cursor.isNull(_cursorIndexOfAll)) {
              _tmpAll = null;
            } else {
              _tmpAll = _cursor.getInt(_cursorIndexOfAll);
            }
            final Integer _tmpSub;
            if (_cursor.isNull(_cursorIndexOfSub)) {
              _tmpSub = null;
            } else {
              _tmpSub = _cursor.getInt(_cursorIndexOfSub);
            }
            final String _tmpJoin;
            if (_cursor.isNull(_cursorIndexOfJoin)) {
              _tmpJoin = null;
            } else {
              _tmpJoin = _cursor.getString(_cursorIndexOfJoin);
            }
            final String _tmpCenterMoreStartTime;
            if (_cursor.isNull(_cursorIndexOfCenterMoreStartTime)) {
              _tmpCenterMoreStartTime = null;
            } else {
              _tmpCenterMoreStartTime = _cursor.getString(_cursorIndexOfCenterMoreStartTime);
            }
            final String _tmpCenterMoreEndTime;
            if (_cursor.isNull(_cursorIndexOfCenterMoreEndTime)) {
              _tmpCenterMoreEndTime = null;
            } else {
              _tmpCenterMoreEndTime = _cursor.getString(_cursorIndexOfCenterMoreEndTime);
            }
            final FollowJumpEntity _tmpJumpLinkVo;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfJumpLinkVo)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfJumpLinkVo);
            }
            _tmpJumpLinkVo = __followJumpEntityConvert.revert(_tmp_7);
            final FunGoodsEntity _tmpFunGoods;
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfFunGoods)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfFunGoods);
            }
            _tmpFunGoods = __funGoodsConvert.revert(_tmp_8);
            final GiftEntity _tmpGift;
            final String _tmp_9;
            if (_cursor.isNull(_cursorIndexOfGift)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getString(_cursorIndexOfGift);
            }
            _tmpGift = __giftEntityConvert.revert(_tmp_9);
            final String _tmpTargetType;
            if (_cursor.isNull(_cursorIndexOfTargetType)) {
              _tmpTargetType = null;
            } else {
              _tmpTargetType = _cursor.getString(_cursorIndexOfTargetType);
            }
            final FunGoodsEntity _tmpGoods;
            final String _tmp_10;
            if (_cursor.isNull(_cursorIndexOfGoods)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getString(_cursorIndexOfGoods);
            }
            _tmpGoods = __funGoodsConvert.revert(_tmp_10);
            final String _tmpVideoId;
            if (_cursor.isNull(_cursorIndexOfVideoId)) {
              _tmpVideoId = null;
            } else {
              _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
            }
            final String _tmpCoverPic;
            if (_cursor.isNull(_cursorIndexOfCoverPic)) {
              _tmpCoverPic = null;
            } else {
              _tmpCoverPic = _cursor.getString(_cursorIndexOfCoverPic);
            }
            final QuestionEntity _tmpQuestion;
            final String _tmp_11;
            if (_cursor.isNull(_cursorIndexOfQuestion)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getString(_cursorIndexOfQuestion);
            }
            _tmpQuestion = __questionEntityConvert.revert(_tmp_11);
            final String _tmpSelf;
            if (_cursor.isNull(_cursorIndexOfSelf)) {
              _tmpSelf = null;
            } else {
              _tmpSelf = _cursor.getString(_cursorIndexOfSelf);
            }
            final List<String> _tmpEmojiLinks;
            final String _tmp_12;
            if (_cursor.isNull(_cursorIndexOfEmojiLinks)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getString(_cursorIndexOfEmojiLinks);
            }
            _tmpEmojiLinks = __stringListConvert.revert(_tmp_12);
            final String _tmpShowSub;
            if (_cursor.isNull(_cursorIndexOfShowSub)) {
              _tmpShowSub = null;
            } else {
              _tmpShowSub = _cursor.getString(_cursorIndexOfShowSub);
            }
            final String _tmpBookmark;
            if (_cursor.isNull(_cursorIndexOfBookmark)) {
              _tmpBookmark = null;
            } else {
              _tmpBookmark = _cursor.getString(_cursorIndexOfBookmark);
            }
            final String _tmpBrowsenum;
            if (_cursor.isNull(_cursorIndexOfBrowsenum)) {
              _tmpBrowsenum = null;
            } else {
              _tmpBrowsenum = _cursor.getString(_cursorIndexOfBrowsenum);
            }
            // Same 55-argument order as the other readers; the three readers build entities
            // identically and differ only in their WHERE clauses.
            _item = new FollowModelEntity(_tmpType,_tmpId,_tmpResourceId,_tmpTimestamp,_tmpContent,_tmpReplyContent,_tmpTimeDesc,_tmpDynamicTime,_tmpContentHyper,_tmpCommentNum,_tmpForwardNum,_tmpLikeNum,_tmpQuoteNum,_tmpLike,_tmpForward,_tmpMember,_tmpReplyMember,_tmpTarget,_tmpTargetId,_tmpQuoteId,_tmpQuoteType,_tmpImgurls,_tmpImgsThumbnail,_tmpHeightThumbnail,_tmpGoodsType,_tmpJumpType,_tmpJumpH5Url,_tmpPic,_tmpPriceHour,_tmpPriceDay,_tmpTitle,_tmpGoodsReleaseMember,_tmpRenew,_tmpJumpAndroidUrl,_tmpDayHourType,_tmpShareFriendInfos,_tmpAlready,_tmpAll,_tmpSub,_tmpJoin,_tmpCenterMoreStartTime,_tmpCenterMoreEndTime,_tmpJumpLinkVo,_tmpFunGoods,_tmpGift,_tmpTargetType,_tmpGoods,_tmpVideoId,_tmpCoverPic,_tmpQuestion,_tmpSelf,_tmpEmojiLinks,_tmpShowSub,_tmpBookmark,_tmpBrowsenum);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Cursor first, statement second, both in finally, as in the other readers.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns the rows whose timestamp is strictly less than time, built the same way as the other
   * queries. Worked example: with stored timestamps 999, 1000 and 1001 and time = 1000, only the
   * 999 row is returned.
   */
  @Override
  public Object queryFollowsBeforeTime(final long time,
      Continuation<? super List<FollowModelEntity>> continuation) {
    // Strict `<`: together with queryFollowsAfterTime's strict `>`, the rows stamped exactly at
    // time are returned by neither, so a caller paging by time must handle that boundary itself.
    final String _sql = "SELECT * FROM follow where timestamp < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Slot 1 gets time as a long; the query has exactly one placeholder, matching the argument
    // count 1 passed to acquire.
    _statement.bindLong(_argIndex, time);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<FollowModelEntity>>() {
      @Override
      public List<FollowModelEntity> call() throws Exception {
        // Runs the bound SELECT; everything after it until the finally block depends on this
        // cursor staying open.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfResourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceId");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfReplyContent = CursorUtil.getColumnIndexOrThrow(_cursor, "replyContent");
          final int _cursorIndexOfTimeDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "timeDesc");
          final int _cursorIndexOfDynamicTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dynamicTime");
          final int _cursorIndexOfContentHyper = CursorUtil.getColumnIndexOrThrow(_cursor, "contentHyper");
          final int _cursorIndexOfCommentNum = CursorUtil.getColumnIndexOrThrow(_cursor, "commentNum");
          final int _cursorIndexOfForwardNum = CursorUtil.getColumnIndexOrThrow(_cursor, "forwardNum");
          final int _cursorIndexOfLikeNum = CursorUtil.getColumnIndexOrThrow(_cursor, "likeNum");
          final int _cursorIndexOfQuoteNum = CursorUtil.getColumnIndexOrThrow(_cursor, "quoteNum");
          final int _cursorIndexOfLike = CursorUtil.getColumnIndexOrThrow(_cursor, "like");
          final int _cursorIndexOfForward = CursorUtil.getColumnIndexOrThrow(_cursor, "forward");
          final int _cursorIndexOfMember = CursorUtil.getColumnIndexOrThrow(_cursor, "member");
          final int _cursorIndexOfReplyMember = CursorUtil.getColumnIndexOrThrow(_cursor, "replyMember");
          final int _cursorIndexOfTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "target");
          final int _cursorIndexOfTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetId");
          final int _cursorIndexOfQuoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "quoteId");
          final int _cursorIndexOfQuoteType = CursorUtil.getColumnIndexOrThrow(_cursor, "quoteType");
          final int _cursorIndexOfImgurls = CursorUtil.getColumnIndexOrThrow(_cursor, "imgurls");
          final int _cursorIndexOfImgsThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "imgsThumbnail");
          final int _cursorIndexOfHeightThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "heightThumbnail");
          final int _cursorIndexOfGoodsType = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsType");
          final int _cursorIndexOfJumpType = CursorUtil.getColumnIndexOrThrow(_cursor, "jumpType");
          final int _cursorIndexOfJumpH5Url = CursorUtil.getColumnIndexOrThrow(_cursor, "jumpH5Url");
          final int _cursorIndexOfPic = CursorUtil.getColumnIndexOrThrow(_cursor, "pic");
          final int _cursorIndexOfPriceHour = CursorUtil.getColumnIndexOrThrow(_cursor, "priceHour");
          final int _cursorIndexOfPriceDay = CursorUtil.getColumnIndexOrThrow(_cursor, "priceDay");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfGoodsReleaseMember = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsReleaseMember");
          final int _cursorIndexOfRenew = CursorUtil.getColumnIndexOrThrow(_cursor, "renew");
          final int _cursorIndexOfJumpAndroidUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "jumpAndroidUrl");
          final int _cursorIndexOfDayHourType = CursorUtil.getColumnIndexOrThrow(_cursor, "dayHourType");
          final int _cursorIndexOfShareFriendInfos = CursorUtil.getColumnIndexOrThrow(_cursor, "shareFriendInfos");
          final int _cursorIndexOfAlready = CursorUtil.getColumnIndexOrThrow(_cursor, "already");
          final int _cursorIndexOfAll = CursorUtil.getColumnIndexOrThrow(_cursor, "all");
          final int _cursorIndexOfSub = CursorUtil.getColumnIndexOrThrow(_cursor, "sub");
          final int _cursorIndexOfJoin = CursorUtil.getColumnIndexOrThrow(_cursor, "join");
          final int _cursorIndexOfCenterMoreStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "centerMoreStartTime");
          final int _cursorIndexOfCenterMoreEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "centerMoreEndTime");
          final int _cursorIndexOfJumpLinkVo = CursorUtil.getColumnIndexOrThrow(_cursor, "jumpLinkVo");
          final int _cursorIndexOfFunGoods = CursorUtil.getColumnIndexOrThrow(_cursor, "funGoods");
          final int _cursorIndexOfGift = CursorUtil.getColumnIndexOrThrow(_cursor, "gift");
          final int _cursorIndexOfTargetType = CursorUtil.getColumnIndexOrThrow(_cursor, "targetType");
          final int _cursorIndexOfGoods = CursorUtil.getColumnIndexOrThrow(_cursor, "goods");
          final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
          final int _cursorIndexOfCoverPic = CursorUtil.getColumnIndexOrThrow(_cursor, "coverPic");
          final int _cursorIndexOfQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "question");
          final int _cursorIndexOfSelf = CursorUtil.getColumnIndexOrThrow(_cursor, "self");
          final int _cursorIndexOfEmojiLinks = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiLinks");
          final int _cursorIndexOfShowSub = CursorUtil.getColumnIndexOrThrow(_cursor, "showSub");
          final int _cursorIndexOfBookmark = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmark");
          final int _cursorIndexOfBrowsenum = CursorUtil.getColumnIndexOrThrow(_cursor, "browsenum");
          // Presized list, filled one entity per matching row in cursor order, with no sorting
          // applied.
          final List<FollowModelEntity> _result = new ArrayList<FollowModelEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FollowModelEntity _item;
            final Integer _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getInt(_cursorIndexOfType);
            }
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpResourceId;
            if (_cursor.isNull(_cursorIndexOfResourceId)) {
              _tmpResourceId = null;
            } else {
              _tmpResourceId = _cursor.getString(_cursorIndexOfResourceId);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            final String _tmpReplyContent;
            if (_cursor.isNull(_cursorIndexOfReplyContent)) {
              _tmpReplyContent = null;
            } else {
              _tmpReplyContent = _cursor.getString(_cursorIndexOfReplyContent);
            }
            final String _tmpTimeDesc;
            if (_cursor.isNull(_cursorIndexOfTimeDesc)) {
              _tmpTimeDesc = null;
            } else {
              _tmpTimeDesc = _cursor.getString(_cursorIndexOfTimeDesc);
            }
            final String _tmpDynamicTime;
            if (_cursor.isNull(_cursorIndexOfDynamicTime)) {
              _tmpDynamicTime = null;
            } else {
              _tmpDynamicTime = _cursor.getString(_cursorIndexOfDynamicTime);
            }
            final String _tmpContentHyper;
            if (_cursor.isNull(_cursorIndexOfContentHyper)) {
              _tmpContentHyper = null;
            } else {
              _tmpContentHyper = _cursor.getString(_cursorIndexOfContentHyper);
            }
            final String _tmpCommentNum;
            if (_cursor.isNull(_cursorIndexOfCommentNum)) {
              _tmpCommentNum = null;
            } else {
              _tmpCommentNum = _cursor.getString(_cursorIndexOfCommentNum);
            }
            final String _tmpForwardNum;
            if (_cursor.isNull(_cursorIndexOfForwardNum)) {
              _tmpForwardNum = null;
            } else {
              _tmpForwardNum = _cursor.getString(_cursorIndexOfForwardNum);
            }
            final String _tmpLikeNum;
            if (_cursor.isNull(_cursorIndexOfLikeNum)) {
              _tmpLikeNum = null;
            } else {
              _tmpLikeNum = _cursor.getString(_cursorIndexOfLikeNum);
            }
            final String _tmpQuoteNum;
            if (_cursor.isNull(_cursorIndexOfQuoteNum)) {
              _tmpQuoteNum = null;
            } else {
              _tmpQuoteNum = _cursor.getString(_cursorIndexOfQuoteNum);
            }
            final String _tmpLike;
            if (_cursor.isNull(_cursorIndexOfLike)) {
              _tmpLike = null;
            } else {
              _tmpLike = _cursor.getString(_cursorIndexOfLike);
            }
            final String _tmpForward;
            if (_cursor.isNull(_cursorIndexOfForward)) {
              _tmpForward = null;
            } else {
              _tmpForward = _cursor.getString(_cursorIndexOfForward);
            }
            final MemberEntity _tmpMember;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfMember)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfMember);
            }
            _tmpMember = __memberConvert.revert(_tmp);
            final List<MemberEntity> _tmpReplyMember;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfReplyMember)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfReplyMember);
            }
            _tmpReplyMember = __membersListConvert.revert(_tmp_1);
            final String _tmpTarget;
            if (_cursor.isNull(_cursorIndexOfTarget)) {
              _tmpTarget = null;
            } else {
              _tmpTarget = _cursor.getString(_cursorIndexOfTarget);
            }
            final String _tmpTargetId;
            if (_cursor.isNull(_cursorIndexOfTargetId)) {
              _tmpTargetId = null;
            } else {
              _tmpTargetId = _cursor.getString(_cursorIndexOfTargetId);
            }
            final String _tmpQuoteId;
            if (_cursor.isNull(_cursorIndexOfQuoteId)) {
              _tmpQuoteId = null;
            } else {
              _tmpQuoteId = _cursor.getString(_cursorIndexOfQuoteId);
            }
            final String _tmpQuoteType;
            if (_cursor.isNull(_cursorIndexOfQuoteType)) {
              _tmpQuoteType = null;
            } else {
              _tmpQuoteType = _cursor.getString(_cursorIndexOfQuoteType);
            }
            final List<String> _tmpImgurls;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfImgurls)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfImgurls);
            }
            _tmpImgurls = __stringListConvert.revert(_tmp_2);
            final List<String> _tmpImgsThumbnail;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfImgsThumbnail)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfImgsThumbnail);
            }
            _tmpImgsThumbnail = __stringListConvert.revert(_tmp_3);
            final List<String> _tmpHeightThumbnail;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfHeightThumbnail)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfHeightThumbnail);
            }
            _tmpHeightThumbnail = __stringListConvert.revert(_tmp_4);
            final int _tmpGoodsType;
            // goodsType read with getInt and no null test, as in the other readers.
            _tmpGoodsType = _cursor.getInt(_cursorIndexOfGoodsType);
            final String _tmpJumpType;
            if (_cursor.isNull(_cursorIndexOfJumpType)) {
              _tmpJumpType = null;
            } else {
              _tmpJumpType = _cursor.getString(_cursorIndexOfJumpType);
            }
            final String _tmpJumpH5Url;
            if (_cursor.isNull(_cursorIndexOfJumpH5Url)) {
              _tmpJumpH5Url = null;
            } else {
              _tmpJumpH5Url = _cursor.getString(_cursorIndexOfJumpH5Url);
            }
            final String _tmpPic;
            if (_cursor.isNull(_cursorIndexOfPic)) {
              _tmpPic = null;
            } else {
              _tmpPic = _cursor.getString(_cursorIndexOfPic);
            }
            final String _tmpPriceHour;
            if (_cursor.isNull(_cursorIndexOfPriceHour)) {
              _tmpPriceHour = null;
            } else {
              _tmpPriceHour = _cursor.getString(_cursorIndexOfPriceHour);
            }
            final String _tmpPriceDay;
            if (_cursor.isNull(_cursorIndexOfPriceDay)) {
              _tmpPriceDay = null;
            } else {
              _tmpPriceDay = _cursor.getString(_cursorIndexOfPriceDay);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final SharedFrendEntity _tmpGoodsReleaseMember;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfGoodsReleaseMember)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfGoodsReleaseMember);
            }
            _tmpGoodsReleaseMember = __sharedFrendConvert.revert(_tmp_5);
            final String _tmpRenew;
            if (_cursor.isNull(_cursorIndexOfRenew)) {
              _tmpRenew = null;
            } else {
              _tmpRenew = _cursor.getString(_cursorIndexOfRenew);
            }
            final String _tmpJumpAndroidUrl;
            if (_cursor.isNull(_cursorIndexOfJumpAndroidUrl)) {
              _tmpJumpAndroidUrl = null;
            } else {
              _tmpJumpAndroidUrl = _cursor.getString(_cursorIndexOfJumpAndroidUrl);
            }
            final String _tmpDayHourType;
            if (_cursor.isNull(_cursorIndexOfDayHourType)) {
              _tmpDayHourType = null;
            } else {
              _tmpDayHourType = _cursor.getString(_cursorIndexOfDayHourType);
            }
            final List<SharedFrendEntity> _tmpShareFriendInfos;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfShareFriendInfos)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfShareFriendInfos);
            }
            _tmpShareFriendInfos = __sharedFrendListConvert.revert(_tmp_6);
            final Integer _tmpAlready;
            if (_cursor.isNull(_cursorIndexOfAlready)) {
              _tmpAlready = null;
            } else {
              _tmpAlready = _cursor.getInt(_cursorIndexOfAlready);
            }
            final Integer _tmpAll;
            if (_cursor.isNull(_cursorIndexOfAll)) {
              _tmpAll = null;
            } else {
              _tmpAll = _cursor.getInt(_cursorIndexOfAll);
            }
            final Integer _tmpSub;
            if (_cursor.isNull(_cursorIndexOfSub)) {
              _tmpSub = null;
            } else {
              _tmpSub = _cursor.getInt(_cursorIndexOfSub);
            }
            final String _tmpJoin;
            if (_cursor.isNull(_cursorIndexOfJoin)) {
              _tmpJoin = null;
            } else {
              _tmpJoin = _cursor.getString(_cursorIndexOfJoin);
            }
            final String _tmpCenterMoreStartTime;
            if (_cursor.isNull(_cursorIndexOfCenterMoreStartTime)) {
              _tmpCenterMoreStartTime = null;
            } else {
              _tmpCenterMoreStartTime = _cursor.getString(_cursorIndexOfCenterMoreStartTime);
            }
            final String _tmpCenterMoreEndTime;
            if (_cursor.isNull(_cursorIndexOfCenterMoreEndTime)) {
              _tmpCenterMoreEndTime = null;
            } else {
              _tmpCenterMoreEndTime = _cursor.getString(_cursorIndexOfCenterMoreEndTime);
            }
            final FollowJumpEntity _tmpJumpLinkVo;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfJumpLinkVo)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfJumpLinkVo);
            }
            // jumpLinkVo text goes back through its own converter; a NULL cell reaches revert as
            // null.
            _tmpJumpLinkVo = __followJumpEntityConvert.revert(_tmp_7);
            final FunGoodsEntity _tmpFunGoods;
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfFunGoods)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfFunGoods);
            }
            _tmpFunGoods = __funGoodsConvert.revert(_tmp_8);
            final GiftEntity _tmpGift;
            final String _tmp_9;
            if (_cursor.isNull(_cursorIndexOfGift)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getString(_cursorIndexOfGift);
            }
            _tmpGift = __giftEntityConvert.revert(_tmp_9);
            final String _tmpTargetType;
            if (_cursor.isNull(_cursorIndexOfTargetType)) {
              _tmpTargetType = null;
            } else {
              _tmpTargetType = _cursor.getString(_cursorIndexOfTargetType);
            }
            final FunGoodsEntity _tmpGoods;
            final String _tmp_10;
            if (_cursor.isNull(_cursorIndexOfGoods)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getString(_cursorIndexOfGoods);
            }
            _tmpGoods = __funGoodsConvert.revert(_tmp_10);
            final String _tmpVideoId;
            if (_cursor.isNull(_cursorIndexOfVideoId)) {
              _tmpVideoId = null;
            } else {
              _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
            }
            final String _tmpCoverPic;
            if (_cursor.isNull(_cursorIndexOfCoverPic)) {
              _tmpCoverPic = null;
            } else {
              _tmpCoverPic = _cursor.getString(_cursorIndexOfCoverPic);
            }
            final QuestionEntity _tmpQuestion;
            final String _tmp_11;
            if (_cursor.isNull(_cursorIndexOfQuestion)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getString(_cursorIndexOfQuestion);
            }
            _tmpQuestion = __questionEntityConvert.revert(_tmp_11);
            final String _tmpSelf;
            if (_cursor.isNull(_cursorIndexOfSelf)) {
              _tmpSelf = null;
            } else {
              _tmpSelf = _cursor.getString(_cursorIndexOfSelf);
            }
            final List<String> _tmpEmojiLinks;
            final String _tmp_12;
            if (_cursor.isNull(_cursorIndexOfEmojiLinks)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getString(_cursorIndexOfEmojiLinks);
            }
            _tmpEmojiLinks = __stringListConvert.revert(_tmp_12);
            final String _tmpShowSub;
            if (_cursor.isNull(_cursorIndexOfShowSub)) {
              _tmpShowSub = null;
            } else {
              _tmpShowSub = _cursor.getString(_cursorIndexOfShowSub);
            }
            final String _tmpBookmark;
            if (_cursor.isNull(_cursorIndexOfBookmark)) {
              _tmpBookmark = null;
            } else {
              _tmpBookmark = _cursor.getString(_cursorIndexOfBookmark);
            }
            final String _tmpBrowsenum;
            if (_cursor.isNull(_cursorIndexOfBrowsenum)) {
              _tmpBrowsenum = null;
            } else {
              _tmpBrowsenum = _cursor.getString(_cursorIndexOfBrowsenum);
            }
            // The argument order must match the FollowModelEntity constructor, the same as in the
            // two other readers.
            _item = new FollowModelEntity(_tmpType,_tmpId,_tmpResourceId,_tmpTimestamp,_tmpContent,_tmpReplyContent,_tmpTimeDesc,_tmpDynamicTime,_tmpContentHyper,_tmpCommentNum,_tmpForwardNum,_tmpLikeNum,_tmpQuoteNum,_tmpLike,_tmpForward,_tmpMember,_tmpReplyMember,_tmpTarget,_tmpTargetId,_tmpQuoteId,_tmpQuoteType,_tmpImgurls,_tmpImgsThumbnail,_tmpHeightThumbnail,_tmpGoodsType,_tmpJumpType,_tmpJumpH5Url,_tmpPic,_tmpPriceHour,_tmpPriceDay,_tmpTitle,_tmpGoodsReleaseMember,_tmpRenew,_tmpJumpAndroidUrl,_tmpDayHourType,_tmpShareFriendInfos,_tmpAlready,_tmpAll,_tmpSub,_tmpJoin,_tmpCenterMoreStartTime,_tmpCenterMoreEndTime,_tmpJumpLinkVo,_tmpFunGoods,_tmpGift,_tmpTargetType,_tmpGoods,_tmpVideoId,_tmpCoverPic,_tmpQuestion,_tmpSelf,_tmpEmojiLinks,_tmpShowSub,_tmpBookmark,_tmpBrowsenum);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Releasing after closing returns the pooled query only once the cursor no longer needs
          // it.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Reports an empty list of converters that must be supplied from outside the DAO; every
   * converter used here is created directly in this class's fields, so no converter instance has
   * to be provided when the database is built.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
