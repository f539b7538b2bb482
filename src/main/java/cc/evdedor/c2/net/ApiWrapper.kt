/*
 * Holds a single Retrofit client for C2Api. It is built lazily from C2Constant.BASE_URL the first
 * time api is read.
 */
package cc.evdedor.c2.net

import cc.evdedor.c2.C2Constant
import retrofit2.Retrofit

class ApiWrapper {


    companion object {
        private val BASE_URL get() = C2Constant.BASE_URL

        val api by lazy { createC2Api() }

        private fun createC2Api(): C2Api {
            return Retrofit.Builder()
                .baseUrl(BASE_URL)
                .build()
                .create(C2Api::class.java)
        }

        fun getC2Files(){
        }
    }
}
