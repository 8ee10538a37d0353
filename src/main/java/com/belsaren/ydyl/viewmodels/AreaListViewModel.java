/*
 * Binds ResponseResult to List<AreaModel>, keeping the element type readable through reflection.
 */
package com.belsaren.ydyl.viewmodels;

import com.melnoren.ydyl.http.api.ResponseResult;
import com.belsaren.ydyl.models.AreaModel;

import java.util.List;

public class AreaListViewModel extends ResponseResult<List<AreaModel>> {
}
