/*
 * Shows a long toast using the context stored by init, which has to run before show. Empty
 * messages are skipped, and calls from other threads are posted to the main looper.
 */
package com.example.tawl.around.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

class ToastUtil {

    companion object {
        var mContext: Context? = null

        fun init(context: Context){
            mContext = context
        }

        fun show(msg:String){
            if (msg.isEmpty()) return
            val r = Runnable {
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show()
            }
            /*判断当前线程是否是主线程*/
            if (Looper.getMainLooper() == Looper.myLooper()){
                r.run()
            }else{
                // Off the main thread, a Handler on the main looper runs the toast later.
                Handler(Looper.getMainLooper()).post(r)
            }
        }
    }

}
