package cc.evdedor.c1.deviceNew.main;

/**
 * Pairs a start time with a date stamp string resource.
 */
public class VideoDateInfo {

    public Long startTime;
    public int dateStampStringRes;

    public VideoDateInfo(Long startTime, int dateStampStringRes) {
        this.startTime = startTime;
        this.dateStampStringRes = dateStampStringRes;
    }

    /**
     * Equality looks only at dateStampStringRes, so entries with different start times on the same
     * date label are equal; hashCode follows the same rule.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof VideoDateInfo)) {
            return false;
        }

        return ((VideoDateInfo) obj).dateStampStringRes == this.dateStampStringRes;
    }

    @Override
    public int hashCode() {
        return dateStampStringRes;
    }

    @Override
    public String toString() {
        return "VideoDateInfo{" +
                "startTime=" + startTime +
                ", dateStampStringRes=" + dateStampStringRes +
                '}';
    }
}
