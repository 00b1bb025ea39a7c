/*
 * Each Int code from 2001 to 2023 names one kind of assist key. AssistKeyView compares keycode
 * against these codes to choose images, sizes and listener callbacks, and JvmName fixes the Java
 * class name that holds them.
 */
@file:JvmName("AssistKeyViewKt")

package net.dalmefen.view.cuskeyboard

const val ASSIST_KEY_CLICKTYPE = 2009
const val ASSIST_KEY_COPY = 2016
const val ASSIST_KEY_CUSTOM = 2010
const val ASSIST_KEY_CUT = 2015
const val ASSIST_KEY_DESKTOP = 2007
const val ASSIST_KEY_FORCEEXIT = 2006
const val ASSIST_KEY_FULLKEYBOARD = 2002
const val ASSIST_KEY_FULLSCREEN = 2018
const val ASSIST_KEY_FULLSCREEN_EXIT = 2019
const val ASSIST_KEY_GAMEMENU = 2008
const val ASSIST_KEY_HIDE = 2001
const val ASSIST_KEY_MICROPHONE = 2005
const val ASSIST_KEY_MOUSEMODE = 2011
const val ASSIST_KEY_PAST = 2017
const val ASSIST_KEY_SELECTALL = 2014
const val ASSIST_KEY_SMALLEAST = 2013
const val ASSIST_KEY_TAB = 2023
const val ASSIST_KEY_TASKMANAGER = 2012
const val ASSIST_KEY_TRANSWINDOW = 2003
const val ASSIST_KEY_WINDOWS = 2022
const val ASSIST_KEY_ZOOMIN = 2004
const val ASSIST_KEY_ZOOMINBIG = 2020
const val ASSIST_KEY_ZOOMINSMALL = 2021
