/*
 * Holds the full generic response type, so Gson can parse the nested work-list structure at
 * runtime.
 */
package com.bl.twd.aiui.aicomic.fragment

import com.bl.twd.network.bean.BaseDataResultBean
import com.bl.twd.network.bean.BaseNetBean
import com.bl.twd.network.bean.WorkTaskBean
import com.google.gson.reflect.TypeToken

class WorkListResultTypeToken internal constructor() : TypeToken<BaseNetBean<BaseDataResultBean<WorkTaskBean>>>()
