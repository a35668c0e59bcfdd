// SKELETON: to be written by its owner
package dorlavio.proj.jna.report;
import java.sql.Connection;
import java.sql.SQLException;
import javax.swing.JPanel;
public class ReportPane extends JPanel {
    public void createLast24HoursChart(Connection connection) throws SQLException {}
}
