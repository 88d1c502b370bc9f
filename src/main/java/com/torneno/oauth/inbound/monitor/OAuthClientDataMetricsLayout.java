/*
 * Configures a CSV log layout whose columns are all the OAuth client stats column names, using the
 * numeric timestamp format.
 */
package com.torneno.oauth.inbound.monitor;

import com.torneno.common.logging.CsvHeaderLayout;
import com.torneno.common.logging.CsvLayout;

public class OAuthClientDataMetricsLayout extends CsvLayout {

  public OAuthClientDataMetricsLayout() {
    super(OAuthClientDataMetrics.OAuthClientStatsColumn.getAllColumnNames(), CsvHeaderLayout.TimestampFormat.NUMERIC_TIMESTAMP);
  }

}
