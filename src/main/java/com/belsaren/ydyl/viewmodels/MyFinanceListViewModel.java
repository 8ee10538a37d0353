/*
 * Binds ResponseResult to List<FinanceModel>; each element also carries its own details list.
 */
package com.belsaren.ydyl.viewmodels;

import com.melnoren.ydyl.http.api.ResponseResult;
import com.belsaren.ydyl.models.FinanceModel;

import java.util.List;

public class MyFinanceListViewModel extends ResponseResult<List<FinanceModel>> {
}
