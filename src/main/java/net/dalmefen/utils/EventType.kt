/*
 * Holds the integer codes that callers put into Event.eventType, and that listeners match on, to
 * tell events apart.
 */
package net.dalmefen.utils

/**
 * 事件名称常量
 */
object EventType {
    /**
     * Codes must stay unique, because listeners compare them to eventType. The numbers 23, 25, 27,
     * 33, 44 and 88 are unused, and the largest code is 114, so 115 is the next free value past
     * the end. Being const val, each value is inlined into callers at compile time, so changing
     * one needs a rebuild of every user.
     */
    const val EVENT_CONNECTION_PREPARE = 0
    /**
     * Distinct from EVENT_CONNECTSUCCESS (90) and EVENT_SDLCONNECTSUCCESS (36); each is its own
     * event.
     */
    const val EVENT_CONNECTION_SUCCESS = 1
    /**
     * Distinct from EVENT_CONNECTFAILED (32).
     */
    const val EVENT_CONNECTION_FAILURE = 2
    const val EVENT_DISCONNECTING = 3
    /**
     * Distinct from EVENT_DISCONNECT (11) and EVENT_SOURCEDISCONNECT (37).
     */
    const val EVENT_DISCONNECTED = 4
    const val EVENT_LOGINED = 5
    const val EVENT_WXREQSUCCESS = 6
    const val EVENT_LOGINOUT = 7
    const val EVENT_GUEST = 8
    const val EVENT_EXIT = 9
    const val EVENT_PAYSUCCESS = 10
    const val EVENT_DISCONNECT = 11
    const val EVENT_NOTICENUM = 12
    const val EVENT_BLUETOOTH = 13
    const val EVENT_BLUETOOTH_DISCONNECT = 14
    const val EVENT_NO_UPDATE = 15
    const val EVENT_HUAWEI_PUSHMSG = 16
    const val EVENT_LOGINCANCEL = 17
    const val EVENT_TOKENDISABLE = 18
    const val EVENT_LOCKOPEN = 19
    const val EVENT_LOCKCLOSE = 20
    const val EVENT_USINGCOUNT = 21
    const val EVENT_SOURCECOUNT = 22
    const val EVENT_LINEUPDISABLED = 24
    const val EVENT_PUSH = 26
    const val EVENT_PUSHSAVEFAIL = 28
    const val EVENT_SHARE = 29
    const val EVENT_BINDWXSUCCESS = 30
    const val EVENT_BINDWXTOUPDATE = 31
    const val EVENT_CONNECTFAILED = 32
    const val EVENT_SHARESUCCESS = 34
    const val EVENT_STARTBINDFOHONE = 35
    const val EVENT_SDLCONNECTSUCCESS = 36
    const val EVENT_SOURCEDISCONNECT = 37
    const val EVENT_UPIPWIDTH = 38
    const val EVENT_VERIFIED = 39
    const val EVENT_SPECIALTIME = 40
    const val EVENT_PAYCANCEL = 41
    const val EVENT_SHARECANCEL = 42
    const val EVENT_LOGINCLOSED = 43
    const val EVENT_ADVERTISING = 45
    const val EVENT_USINGCONNECT = 46
    const val EVENT_LINEUPNUMBER = 47
    const val EVENT_LINEUPSUCCESS = 48
    const val EVENT_LINEUPSUCCESSDIALOG = 49
    const val EVENT_EXITFULLSCREEN = 50
    const val EVENT_SOURCE = 51
    const val EVENT_COUPONS = 52
    const val EVENT_UPDAT = 53
    const val EVENT_MY = 54
    /**
     * The differing case is part of the name and must be kept in references.
     */
    const val Event_CONNECT_STATUS = 55
    const val EVENT_SOURCE_NODATA = 56
    const val EVENT_COUPONS_NODATA = 57
    const val EVENT_SHOWLOGIN = 58
    const val EVENT_SEX = 59
    const val EVENT_STARTTO = 60
    const val EVENT_SCORE = 61
    const val EVENT_DISK = 62
    const val EVENT_LINEUPCANCEL = 63
    const val EVENT_KEYBOARDSHOW = 64
    const val EVENT_KEYBOARDHIDE = 65
    const val EVENT_FOCUSWATCH = 66
    const val EVENT_FOCUSLIKE = 67
    const val EVENT_COMMENT = 68
    const val EVENT_FOCUSSTATUS = 69
    const val EVENT_FREEREFRESH = 70
    const val EVENT_SOFTCLICK = 71
    const val EVENT_USESKIN = 72
    const val EVENT_ISNEEDSCORE = 73
    const val EVENT_EXITLANDSCREEN = 74
    const val EVENT_UPDATEFANSSTATE = 75
    const val EVENT_USBDEVICECHANGED = 76
    const val EVENT_HPCADCLOSE = 77
    const val EVENT_HPCADERROR = 78
    const val EVENT_SHOWLINEUPGIVEUPDIALOG = 79
    const val EVENT_SHOWXRAD = 80
    const val EVENT_FREECLICK = 81
    const val EVENT_UPDATECLOSE = 82
    const val EVENT_BACKHOMEDISCONNECT = 83
    const val EVENT_USINGREFRESH = 84
    const val EVENT_USERCARTCOUNT = 85
    const val EVENT_REQUESTUSERCARTCOUNT = 86
    const val EVENT_COMPUTERCOUNT = 87
    /**
     * The values jump from 87 to 91 here; 90 and 89 are declared at the end of the object.
     */
    const val EVENT_AUTHED = 91
    const val EVENT_NETSTATECHANGE = 92
    const val EVENT_TIMEVALUECHANGE = 93
    const val EVENT_TESTMODECHANGE = 94
    const val EVENT_CANCELLINEUP = 95
    const val EVENT_LINEUPCOUNT = 96
    const val EVENT_SHOWLINEUPFRAGMENTDIALOG = 97
    const val EVENT_GLOBLLINEUPCHANGEZONE = 98
    const val EVENT_CLOSEFUN = 99
    const val EVENT_RESETPASSWORD = 100
    const val EVENT_RELOADQUEUEINFO = 101
    const val EVENT_RECONNECTBYQUEUEINFO = 102
    const val EVENT_MISSQUEUE = 103
    const val EVENT_UNATTENTIONORSHIELD = 104
    const val EVENT_VIDEOPLAY = 105
    const val EVENT_RANK = 106
    const val EVENT_X5INITSUCCCESS = 107
    const val EVENT_X5INITPROGRESS = 108
    const val EVENT_UPLOADSUCCESS = 109
    const val EVENT_DELETEVIDEO = 110
    const val EVENT_VIDEOPREPARED = 111
    const val EVENT_DELETESTORY = 112
    const val EVENT_VOTE = 113
    const val EVENT_RESETPASSWORDSUCCESS = 114
    /**
     * Declared out of order but numerically between 87 and 91, so neither clashes with another
     * code.
     */
    const val EVENT_CONNECTSUCCESS = 90
    const val EVENT_TEMPLEAVE = 89
}
