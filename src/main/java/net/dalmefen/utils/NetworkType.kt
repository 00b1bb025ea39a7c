package net.dalmefen.utils

enum class NetworkType(){
    /**
     * 未知网络
     */
    UNKNOWN,
    /**
     * 无网络
     */
    DISCONNECTION,
    /**
     * wifi网络
     */
    WIFI,
    /**
     * 2G网络
     */
    DATA2G,
    /**
     * 3G网络
     */
    DATA3G,
    /**
     * 4G网络
     */
    DATA4G,
    /**
     * 5G网络
     */
    DATA5G
}
