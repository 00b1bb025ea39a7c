package net.dalmefen.fragment.story

//转发类。
class RefStoryEntity(
    var showStatus : String? = "" ,//引用状态
    var dynamic:StoryEntity? = null,
)
