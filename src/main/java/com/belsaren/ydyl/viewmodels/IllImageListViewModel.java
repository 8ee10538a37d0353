/*
 * Binds ResponseResult to List<IllImage>, keeping that element type readable through reflection.
 */
package com.belsaren.ydyl.viewmodels;

import com.melnoren.ydyl.http.api.ResponseResult;
import com.belsaren.ydyl.models.IllImage;

import java.util.List;

public class IllImageListViewModel extends ResponseResult<List<IllImage>> {
}
