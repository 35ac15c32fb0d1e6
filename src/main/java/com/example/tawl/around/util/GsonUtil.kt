/*
 * Converts between JSON text and objects or lists with Gson. Class-based parsing reuses one shared
 * Gson from a holder, while Type-based parsing builds a Gson that routes String fields through
 * StringConverter. Most methods turn failures into null or an empty string instead of throwing,
 * but jsonToList lets parse errors through to the caller.
 */
package com.example.tawl.around.util

import android.text.TextUtils
import android.util.Log

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

/**
 * Gson解析工具类
 */
class GsonUtil {

    //String 类型进行转换，null 序列化为空串
    class StringConverter : JsonSerializer<String?>, JsonDeserializer<String?> {
        override fun serialize(
            src: String?, typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement {
            return if (src == null) JsonPrimitive("") else JsonPrimitive(
                src.toString()
            )
        }

        override fun deserialize(
            json: JsonElement,
            typeOfT: Type, context: JsonDeserializationContext
        ): String {
            // A string field given a number such as 5 comes back as "5"; an object or array there
            // makes asJsonPrimitive throw, and fromJson(json, Type) then returns null.
            val jsonPrimitive = json.asJsonPrimitive
            return jsonPrimitive.asString
        }
    }


    /**
     * 单例模式
     */
    private object GsonHolder {
        /**
         * Created once, the first time createGson touches the holder, and then shared by every
         * caller.
         */
        val gson = Gson()
    }

    companion object {
        // get gson object
        fun createGson(): Gson {
            return GsonHolder.gson
        }

        //json转bean
        fun <T> fromJson(json: String, typeOfT: Type):T?{
            // A new Gson carrying the converter is built on each call, so only this overload uses
            // StringConverter.
            val gson = GsonBuilder()
                .registerTypeAdapter(String::class.java, StringConverter())
                .create()
            try {
                return gson.fromJson(json, typeOfT)
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("////Gson////", e.message)
                return null
            }
        }

        //json转bean
        fun <T> fromJson(json: String, clazz: Class<T>):T?{
            try {
                return createGson().fromJson(json, clazz)
            } catch (e: Exception) {
                // Any parse error, malformed JSON included, is swallowed and reported as null.
                return null
            }
        }

        //bean 转 json
        fun <T> toJson(bean: T):String{
            try {
                return Gson().toJson(bean)
            } catch (e: Exception) {
                // On failure the caller gets an empty string.
                return ""
            }
        }

        //json转List
        fun <T> jsonToList(json: String, cls: Class<T>): ArrayList<T> {
            if(TextUtils.isEmpty(json))return ArrayList()
            val gson = Gson()
            val mList = ArrayList<T>()
            // Non-array JSON makes asJsonArray throw and malformed text makes parse throw; neither
            // is caught here.
            val jsonArray = JsonParser().parse(json).asJsonArray
            jsonArray.forEach {
                val t = gson.fromJson(it, cls)
                mList.add(t)
            }
            return mList
        }

        //List转String
        fun <T> listToString(list: List<T>?): String {
            // A null list and an empty list both give "" rather than "[]".
            if(list == null || list.isEmpty())return ""
            val gson = Gson()
            val type = object : TypeToken<List<T>>() {}.type
            return gson.toJson(list, type)
        }
    }
}
