package app.base;

import androidx.databinding.BindingBuildInfo;

/**
 * 数据绑定构建信息标记
 */
@BindingBuildInfo
public class DataBindingMarker {
}
