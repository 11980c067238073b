/*
 * Picks one ad source at random, weighted by counts parsed from a comma-separated list of
 * name:count pairs.
 */
package com.telsano.vehiclemgrui.config

object AdRandomUtil {
    fun getRandomAdName (configStr: String?): AdNameType {
        if (configStr == null) return AdNameType.NO
        if (configStr.isEmpty()) return AdNameType.NO

        var resList: MutableList<AdNameType> = mutableListOf<AdNameType>()

        // An empty item, a pair without exactly one colon, or an empty name or count stops all
        // parsing, keeping only the pairs read before it.
        run noName@ {
            configStr.split(",").forEach {
                if (it.isEmpty()) return@noName
                val adArr = it.split(":")
                if (adArr.size != 2) return@noName
                val name = adArr[0]
                val value = adArr[1]
                if (name.isEmpty() || value.isEmpty()) return@noName

                when {
                    // Each known name adds its count of copies, so "baidu:3,gdt:1" gives BAIDU a
                    // 3-in-4 chance. Unknown names and non-numeric counts add nothing.
                    name == AdNameType.BAIDU.type -> for (i in 0 until (value.toIntOrNull() ?: 0)) resList.add(AdNameType.BAIDU)
                    name == AdNameType.GDT.type -> for (i in 0 until (value.toIntOrNull() ?: 0) ) resList.add(AdNameType.GDT)
                    name == AdNameType.CSJ.type -> for (i in 0 until (value.toIntOrNull() ?: 0) ) resList.add(AdNameType.CSJ)
                    name == AdNameType.MOBD.type -> for (i in 0 until (value.toIntOrNull() ?: 0) ) resList.add(AdNameType.MOBD)
                    name == AdNameType.AdmobOfficial.type -> for (i in 0 until (value.toIntOrNull() ?: 0) ) resList.add(AdNameType.AdmobOfficial)
                    name == AdNameType.AdmobGoogle.type -> for (i in 0 until (value.toIntOrNull() ?: 0) ) resList.add(AdNameType.AdmobGoogle)
                }
            }
        }

        if (resList.isEmpty()) return AdNameType.NO
        // Uniform pick over the weighted list.
        val index = (0 until resList.size).random()
        return resList[index]
    }
}
