package com.client.pedometer_new.Helper

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class DateToString{
    fun toString(date: Date):String{
        // Formats in UTC, so the "z" zone text is "UTC", which the replace turns into an offset:
        // "2024-01-05T10:30:15UTC" becomes "2024-01-05T10:30:15+00:00".
        val output =SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz")
        output.timeZone = TimeZone.getTimeZone("UTC")
        return output.format(date).replace("UTC".toRegex(),"+00:00")
    }

    fun parse(input:String):Date{
        // The trailing "z" reads the GMT offset appended below, so the time is taken in that zone.
        val simpleDateFormat = SimpleDateFormat("d MMM yyyy, hh:mm az")
        var withZone:String
        // Input ending in "a" gets that character swapped for a zero GMT offset; otherwise the
        // last 6 characters are taken as an offset and prefixed with "GMT".
        if(input.endsWith("a")){
            var firstString = input.substring(0,input.length-1)
            withZone = firstString +"GMT-00:00"
        }else if(input != ""){
            var firstString = input.substring(0,input.length-6)
            var endString = input.substring(input.length-6,input.length)
            withZone = firstString + "GMT"+endString
        }else{
            // Empty input passes through unchanged; parse then throws ParseException.
            withZone = input
        }


        return simpleDateFormat.parse(withZone)
    }
}
