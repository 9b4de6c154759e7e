/*
 * Describes one mock exam for the current user. It holds its own id, the id of the paper it uses,
 * a display name, a preformatted time string and a numeric status, all with plain accessors.
 */
package com.example.zonghenggongkao.Bean;

/** A mock exam as this user sees it: status 1 not started, 2 open for answering, 3 handed in. */
public class AppleMockBean {
    private int mockId;
    private int paperId;
    private String name;
    /**
     * Kept as display text; nothing here parses it as a time.
     */
    private String showTime;
    /**
     * Kept as a raw int. Nothing here limits it to the three documented codes, so readers must
     * handle any other value.
     */
    private int status;

    public int getMockId() {
        return mockId;
    }

    public void setMockId(int mockId) {
        this.mockId = mockId;
    }

    public int getPaperId() {
        return paperId;
    }

    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
