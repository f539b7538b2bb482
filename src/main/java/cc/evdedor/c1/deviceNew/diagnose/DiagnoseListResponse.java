/*
 * Device reply for the diagnosis list: the shared C8 wrapper carrying DiagnoseItem entries, plus a
 * count.
 */
package cc.evdedor.c1.deviceNew.diagnose;

import cc.evdedor.c1.device.C8HttpResponse;

import java.util.List;

/**
 * C8获取诊断列表返回
 */
public class DiagnoseListResponse extends C8HttpResponse<List<DiagnoseItem>> {
    public int count;
}
