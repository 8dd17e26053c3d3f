/*
 * Carries SMTP connection settings: host, port as a string, user name and authentication password.
 * The constructor fixes the values and stores them unchecked, and the class has no setters.
 */
package jp.ne.talrolor.kintai.dto;

public class SmtpDto {
    private String host;
    private String portNo;
    private String user;
    private String authPass;

    public SmtpDto(String _host, String _port, String _user, String _authPass) {
        host = _host;
        portNo = _port;
        user = _user;
        authPass = _authPass;
    }

    public String getHost() {
        return host;
    }

    public String getPortNo() {
        return portNo;
    }

    public String getUser() {
        return user;
    }

    public String getAuthPass() {
        return authPass;
    }
}
