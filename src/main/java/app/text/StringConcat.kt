package app.text

/** String concatenation of three parts, as the result types' toString use it. */
object StringConcat {
    @JvmStatic
    fun join(first: String?, second: String?, third: String?): String = first + second + third
}
