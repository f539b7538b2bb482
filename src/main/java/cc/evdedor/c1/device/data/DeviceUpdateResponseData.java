/*
 * Plain public-field record of an update answer: file location, size and extension, version, mpk
 * ids, count and a list of version metadata.
 */
package cc.evdedor.c1.device.data;

import java.util.List;

public class DeviceUpdateResponseData {
    public String file_url;
    public String file_md5;
    public long file_size;
    public String file_ext;

    public String cert_md5;
    public String version;
    public int next_mpk_id;
    public int last_mpk_id;

    public int count;

    public List<DeviceVersionMetadata> versions;
}
