package com.zentetia.worker.net;

import com.zentetia.worker.base.COObject;

/**
 * 服务器属性POJO类的基类
 */
public class BaseDomain extends COObject{

}
