package net.dalmefen.fragment.newfollow

/**
 * 问卷调查
 */
class QuestionEntity(

    //问题到期时间
    var expireTimeLong: String = "",
    //到期时间描述文案
    var expireTimeLongDesc: String = "",
    //问题
    var question: String = "",

    //投票的结果，没有表示未投票 ，反之例如返回为0  就是已选择第一个
    var voteEd: String = "",

    //投票项目
    var answers: List<AnswersEntity>? = null,

    //已参与投票人数
    var voteTotalNum: String = "",

    //投票id
    var id: String = ""
)
