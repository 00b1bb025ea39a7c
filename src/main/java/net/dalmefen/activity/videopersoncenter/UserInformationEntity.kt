package net.dalmefen.activity.videopersoncenter

/*{
"result":{
    "authorname":"...",
    "attention":"0",
    "authorportrait":"...",
    "authorid":"...",
    "praise":"0",
    "fans":"0",
    "area":"",
    "gender":"0",
    "year":"",
    "work":"",
    "isattention":"0",
    "authorpraise":"0",
    "authorproduction":"0"
    },
"message":"success",
"code":200}*/

class UserInformationEntity constructor(

    var authorname : String? = ""
    ,var attention : String? = ""//"0",
    ,var authorportrait : String? = ""
    ,var authorid : String? = ""
    ,var praise : String? = ""//"0",
    ,var fans : String? = ""//"0",
    ,var area : String? = ""//"",
    ,var gender : String? = ""//"0",
    ,var year : String? = ""//"",
    ,var work : String? = ""//"",
    ,var isattention : String? = ""//"0",
    ,var authorpraise : String? = ""//"0",
    ,var authorproduction : String? = ""//"0"

)
