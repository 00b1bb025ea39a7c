/*
 * Generates RSA key pairs and encrypts or decrypts byte arrays with either half of a pair, using
 * PKCS#1 padding. Keys travel as encoded bytes, PKCS#8 for private keys and X.509 for public keys,
 * and each call rebuilds its key through a KeyFactory, so no key or cipher state is kept between
 * calls. initKey returns a map of key objects, and getPublicKey and getPrivateKey turn its entries
 * into those encoded bytes. decrypt adds Base64 text handling around decryptByPrivateKey using
 * KEY_PRIVATE, and main runs round trips in both directions.
 */
package net.dalmefen.utils

import java.security.Key
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.interfaces.RSAPrivateKey
import java.security.interfaces.RSAPublicKey
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.HashMap
import java.util.regex.Pattern
import javax.crypto.Cipher
import kotlin.jvm.JvmStatic
import kotlin.text.Charsets

@Suppress("unused", "UNUSED")
object RSACoder {
    /**
     * 非对称加密密钥算法
     */
    val KEY_ALGORITHM = "RSA"

    /**
     * 非对称加密密钥长度
     */
    private val KEY_SIZE = 2048

    /**
     * 非对称，算法类型，加密块大小为keysize/8-11
     */
    val KEY_ALGORITHM_PKC = "RSA/ECB/PKCS1Padding"

    /**
     * These fields are the lookup keys for initKey and the two getters, and main also reads them
     * as Base64 key text.
     */
    private val PUBLIC_KEY = ""
    private val PRIVATE_KEY = ""

    /**
     * Base64 text of the PKCS#8 private key that decrypt uses.
     */
    val KEY_PRIVATE = ""

    /**
     * 初始化密钥<br></br>
     * 生成密钥
     *
     * @return
     * @throws Exception
     */
    @Throws(Exception::class)
    fun initKey(): Map<String, Any> {
        val keyPairGen = KeyPairGenerator.getInstance(KEY_ALGORITHM)
        // initialize must run before generateKeyPair so that the modulus has KEY_SIZE bits instead
        // of a provider default.
        keyPairGen.initialize(KEY_SIZE)
        val keyPair = keyPairGen.generateKeyPair()
        // The casts hold because an RSA generator returns RSA key types. Their getEncoded output
        // is X.509 for the public key and PKCS#8 for the private key, which matches what the
        // encrypt and decrypt methods parse.
        val publicKey = keyPair.public as RSAPublicKey
        val privateKey = keyPair.private as RSAPrivateKey
        val keyMap = HashMap<String, Any>()
        // The map stores key objects rather than bytes, and the getters do the encoding.
        keyMap[PUBLIC_KEY] = publicKey
        keyMap[PRIVATE_KEY] = privateKey
        return keyMap
    }

    /**
     * 私钥加密
     *
     * @param data 待加密数据
     * @param key  密钥
     * @return byte[] 加密数据
     * @throws Exception
     */
    @Throws(Exception::class)
    fun encryptByPrivateKey(data: ByteArray, key: ByteArray): ByteArray {
        // 得到私钥
        val pkcs8KeySpec = PKCS8EncodedKeySpec(key)
        val keyFactory = KeyFactory.getInstance(KEY_ALGORITHM)
        // The key bytes must be PKCS#8 DER, or generatePrivate throws InvalidKeySpecException.
        val privateKey = keyFactory.generatePrivate(pkcs8KeySpec)

        //数据加密
        val cipher = Cipher.getInstance(KEY_ALGORITHM_PKC)
        // ECB with one doFinal handles a single block only, so input longer than 245 bytes throws
        // instead of being split. Output from this method can only be recovered with
        // decryptByPublicKey.
        cipher.init(Cipher.ENCRYPT_MODE, privateKey)
        return cipher.doFinal(data)
    }

    /**
     * 公钥加密
     *
     * @param data 待加密数据
     * @param key  密钥
     * @return byte[] 加密数据
     * @throws Exception
     */
    @Throws(Exception::class)
    fun encryptByPublicKey(data: ByteArray, key: ByteArray): ByteArray {
        // 得到公钥
        val x509KeySpec = X509EncodedKeySpec(key)
        val keyFactory = KeyFactory.getInstance(KEY_ALGORITHM)
        val publicKey = keyFactory.generatePublic(x509KeySpec)
        // 数据加密
        val cipher = Cipher.getInstance(KEY_ALGORITHM_PKC)
        // Public-key padding is randomised, so encrypting the same input twice gives different
        // ciphertexts.
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        return cipher.doFinal(data)
    }

    /**
     * 私钥解密
     *
     * @param data 待解密数据
     * @param key  密钥
     * @return byte[] 解密数据
     * @throws Exception
     */
    @Throws(Exception::class)
    fun decryptByPrivateKey(data: ByteArray, key: ByteArray): ByteArray {

        // This is the inverse of encryptByPublicKey. data must be one 256-byte block for a
        // 2048-bit key, and a wrong key or altered bytes make doFinal throw.
        val pkcs8KeySpec = PKCS8EncodedKeySpec(key)
        val keyFactory = KeyFactory.getInstance(KEY_ALGORITHM)
        val privateKey = keyFactory.generatePrivate(pkcs8KeySpec)
        val cipher = Cipher.getInstance(KEY_ALGORITHM_PKC)
        cipher.init(Cipher.DECRYPT_MODE, privateKey)

        return cipher.doFinal(data)
    }

    /**
     * 公钥解密
     *
     * @param data 待解密数据
     * @param key  密钥
     * @return byte[] 解密数据
     * @throws Exception
     */
    @Throws(Exception::class)
    fun decryptByPublicKey(data: ByteArray, key: ByteArray): ByteArray {
        // This is the inverse of encryptByPrivateKey, and it fails the same way on a mismatched
        // key.
        val x509KeySpec = X509EncodedKeySpec(key)
        val keyFactory = KeyFactory.getInstance(KEY_ALGORITHM)
        val publicKey = keyFactory.generatePublic(x509KeySpec)

        val cipher = Cipher.getInstance(KEY_ALGORITHM_PKC)
        cipher.init(Cipher.DECRYPT_MODE, publicKey)
        return cipher.doFinal(data)
    }

    /**
     * 取得私钥
     *
     * @param keyMap
     * @return byte[] 私钥
     */
    fun getPrivateKey(keyMap: Map<String, Any>): ByteArray {
        // A missing entry yields null, and the !! then throws NullPointerException.
        val key = keyMap[PRIVATE_KEY] as Key?
        return key!!.encoded
    }

    /**
     * 取得公钥
     *
     * @param keyMap
     * @return byte[] 公钥
     * @throws Exception
     */
    @Throws(Exception::class)
    fun getPublicKey(keyMap: Map<String, Any>): ByteArray {
        val key = keyMap[PUBLIC_KEY] as Key?
        return key!!.encoded
    }

    /**
     * The content is Base64-decoded, KEY_PRIVATE is decoded, and the bytes are decrypted and read
     * as UTF-8. A null at any step, or any exception, ends in an empty string.
     */
    fun decrypt(content: String): String {
        return try {
            val encryptByte = Base64.decode(content)
            val decryptByte = KEY_PRIVATE.let { Base64.decode(it) }?.let {
                encryptByte?.let { it1 ->
                    decryptByPrivateKey(
                        it1,
                        it
                    )
                }
            }
            // UTF-8 matches Kotlin's default toByteArray, so text encrypted that way reads back
            // unchanged.
            decryptByte?.let { String(it, Charsets.UTF_8) } ?: ""
        } catch (e: Exception) {
            e.stackTrace
            ""
        }
    }

    @JvmStatic
    @Throws(Exception::class)
    fun main(args: Array<String>) {

        /////甲方公私钥////
        val publicKey = Base64.decode(PUBLIC_KEY)
        val privateKey = Base64.decode(PRIVATE_KEY)

        //////密钥字符串//////
        println("" + Base64.encode(publicKey))
        println("" + Base64.encode(privateKey))

        println("================密钥对构造完毕,甲方将公钥公布给乙方，开始进行加密数据的传输=============")
        //////////////////私钥加密，公钥解密---加密 //////////////
        println("/n===========甲方向乙方发送加密数据==============")
        var data = ""

        println("" + data)
        // The first leg encrypts with the private key and decrypts with the public key.
        var encodedData = RSACoder.encryptByPrivateKey(data.toByteArray(), privateKey)
        println("加密后的数据：" + Base64.encode(encodedData))

        println("===========乙方使用甲方提供的公钥对数据进行解密==============")
        var decodedData = RSACoder.decryptByPublicKey(encodedData, publicKey)
        println("乙方解密后的数据：" + String(decodedData)+"")

        ///////////////////乙方向甲方发送数据RSA算法

        println("")
        data = "乙方向甲方发送数据RSA算法"

        println("" + data)

        // The same text is encrypted twice with the public key.
        encodedData = RSACoder.encryptByPublicKey(data.toByteArray(), publicKey)

        val encodedData3 = RSACoder.encryptByPublicKey(data.toByteArray(), publicKey)
        println("===========乙方使用公钥对数据进行加密==============")

        println("加密后的数据：" + Base64.encode(encodedData))

        println("=============乙方将数据传送给甲方======================")

        println("===========甲方使用私钥对数据进行解密==============")

        decodedData = RSACoder.decryptByPrivateKey(encodedData, privateKey)
        // Both ciphertexts differ yet decrypt to the same text.
        val decodedData3 = RSACoder.decryptByPrivateKey(encodedData3, privateKey)

        println("甲方解密后的数据：" + String(decodedData))
        println("甲方解密后的数据3：" + String(decodedData3))

        val decodedData2 =
            Base64.decode("")
        decodedData = RSACoder.decryptByPrivateKey(decodedData2, privateKey)
        println("" + String(decodedData))

        println("" + RSACoder.decrypt(""))

        // 获取相应封装串的编译后的正则对象
        val pattern = Pattern.compile("")
        println(pattern.matcher("").find())

    }
}
