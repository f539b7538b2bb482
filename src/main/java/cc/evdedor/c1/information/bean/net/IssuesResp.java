package cc.evdedor.c1.information.bean.net;

import java.util.List;

/**
 * One page of the user's feedback issues; next_offset is the offset of the following page.
 */
public class IssuesResp {
    public List<IssueItem> items;
    /**
     * When false, there is no further page to request with next_offset.
     */
    public boolean has_more;
    public int next_offset;
}
