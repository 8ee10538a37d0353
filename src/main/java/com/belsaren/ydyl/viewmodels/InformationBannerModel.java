/*
 * Binds ResponseResult to List<InformationModel>; it declares no members, only this type binding.
 */
package com.belsaren.ydyl.viewmodels;

import com.melnoren.ydyl.http.api.ResponseResult;
import com.belsaren.ydyl.models.InformationModel;

import java.util.List;

public class InformationBannerModel extends ResponseResult<List<InformationModel>> {
}
