package net.dalmefen.activity.videopersoncenter

/*{"result":{"authorid":"...","focus_status":true},"message":"success","code":200}*/
class UserFocusEntity constructor(

    var authorid : String = ""

    ,var focusStatus : Boolean = false //true

)
