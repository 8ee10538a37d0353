/*
 * Binds ResponseResult to List<HospitalModel>, keeping the element type readable through
 * reflection.
 */
package com.belsaren.ydyl.viewmodels;

import com.melnoren.ydyl.http.api.ResponseResult;
import com.belsaren.ydyl.models.HospitalModel;

import java.util.List;

public class HospitalListViewModel extends ResponseResult<List<HospitalModel>> {
}
