package com.bl.twd.network.bean

/** A comic category (1302). */
class ComicCategory(val name: String = "")

/** The categories answer: data.types. */
class CategoryTypeResponse(val data: Data? = null) {
    class Data(val types: List<ComicCategory>? = null)
}

/** A page of records. */
class BaseDataResultBean<T>(val records: List<T>? = null)

/** A work: status 0 failed, 1 done, 2 generating, 3 queued, 5 can be edited again. */
class WorkTaskBean(
    val workId: String? = null,
    val taskName: String? = null,
    val createTime: String? = null,
    val status: Int? = null,
    val coverUrl: String? = null,
    val reason: String? = null,
    val fileUrl: String? = null,
)
