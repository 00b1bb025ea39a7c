package net.dalmefen.view

/** A peripheral (controller, keyboard, mouse) reported to the server with the key test. */
class DeviceInfoEntity(var name: String? = null, var type: String? = null)
