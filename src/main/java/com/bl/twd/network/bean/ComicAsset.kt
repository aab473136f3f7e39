package com.bl.twd.network.bean

/** A comic asset (a role, scene or prop): status 1 not drawn, 2 drawing, 3 drawn, 4 failed. */
class ComicAsset(
    var id: String = "",
    var assetName: String = "",
    var affirmAssetImg: String = "",
    var status: Int = 1,
)
