package net.dalmefen.view.controlpanel

/**
 * Declaration order gives ordinals 0 to 3, matching the numbers noted beside each.
 */
enum class KeyboardType {
	NO,//0无效
	KEYBOARD,//1键盘
	MOUSE,//2鼠标
	CONTROLLER//3手柄
}
