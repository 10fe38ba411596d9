/*
 * Report helper lookups that turn codes into descriptions, dates, rates and address lists for
 * report code. Creating an instance with a Connection first copies the tcc company row into the
 * static fields and then loads range and title settings. Several static methods read those fields
 * later, so that constructor must run before ks_custdesc, ks_userdesc, ks_custaddr or the range
 * constants are used. Almost every lookup runs one parameterized KnSQL query on the caller's
 * Connection and reads only the first row, often picking an English or Thai column by a flag. It
 * logs and swallows exceptions, closes the ResultSet in finally, and returns a default when
 * nothing is found.
 */
package rlib;

import com.fs.bean.misc.KnSQL;
import com.fs.bean.misc.Trace;
import com.fs.bean.util.BeanFormat;
import com.fs.bean.util.BeanUtility;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds no instance state: every field and helper is static, and the Connection constructor exists
 * to run the one-time load.
 */
public class ReportFunction {
	
    /**
     * Shared formatter for date text and number patterns; ks_datedesc, kd_monthly and ks_endcerno
     * all pass values through it.
     */
    private static BeanFormat bformat = new BeanFormat();
    /**
     * Shared helper for day arithmetic (plusDate), month wording, last-day-of-month and list
     * membership tests (isInset).
     */
    private static BeanUtility butil = new BeanUtility();
	/**
	 * System date from tcc; it stays null until the constructor reads a row, and kn_init_constant
	 * passes it as the effective date for every setting it loads.
	 */
	public static Date KN_DATE;
	/**
	 * The company name and the fields below it start empty and are replaced by the matching tcc
	 * columns; a SQL NULL column leaves the field null, not empty.
	 */
	public static String KN_COMPANY_NAME = "";
	public static String brokflag = "";
	public static String hosttype = "";
	public static String comptname = "";
	public static String compid = "";
	public static String compaddr1 = "";
	public static String compaddr2 = "";
	public static String compaddr3 = "";
	public static String compzipcode = "";
	public static String telno1 = "";
	public static String telno2 = "";
	public static String faxno1 = "";
	public static String faxno2 = "";
	public static String comptaxid = "";
	public static String KN_ADDR_FLAG;
	public static String compaccno1 = "";
	public static String compaccno2 = "";
	public static String mktpriceflag = "";
	/**
	 * Comma-separated account types tested with butil.isInset; kd_cust_rate sends types in this
	 * set to tir3 instead of tir.
	 */
	public static String KN_FUTURES_ACCTYPE = "F,G";
	public static String KN_FUTURES_XCHGMKT = "7";
	/**
	 * Comma-separated list in the same form as KN_FUTURES_ACCTYPE.
	 */
	public static String KN_CASH_ACCTYPE    = "1,A,B,C,D,E,H,I,G";
	/**
	 * The MIN/MAX pairs below are loaded by kn_init_constant from tcc3 category REPORT; each one
	 * becomes null when no row is effective on KN_DATE.
	 */
	public static String KN_MINACCOUNT = "";
	public static String KN_MAXACCOUNT = "";
	public static String KN_MINMKTID = "";
	public static String KN_MAXMKTID = "";
	public static String KN_MINTEAMID = "";
	public static String KN_MAXTEAMID = "";
	public static String KN_MINSETTLEID = "";
	public static String KN_MAXSETTLEID = "";
	public static String KN_MINSHARECODE = "";
	public static String KN_MAXSHARECODE = "";
	public static String KN_MINBRANCH = "";
	public static String KN_MAXBRANCH = "";
	/**
	 * Title switch read by ks_custdesc: while it is "0", a customer with titlecode "001" is
	 * printed without the title word.
	 */
	public static String G_COMPTITLE = "0";
	/**
	 * Word switch read by ks_userdesc: "0" takes the first word of the user name, any other value
	 * takes the second.
	 */
	public static String G_MKTTITLE  = "0";
		
//  ************************************  Constructor  ****************************************
	public ReportFunction(){}
	/**
	 * Loads company data and then the report constants; if tcc has no row, every company field
	 * keeps its previous value.
	 */
	public ReportFunction(Connection conn) {
		KnSQL knsql1 = new KnSQL();
		ResultSet rs = null;
		try{	
			knsql1.append("select systemdate,compename,brokflag,hosttype,comptname,compid, ");
			knsql1.append("       compaddr1,compaddr2,compaddr3,compzipcode, ");
			knsql1.append("       telno1,telno2,faxno1,faxno2,comptaxid,compaccno1,compaccno2, ");
			knsql1.append("       mktpriceflag ");
			knsql1.append("  from tcc ");
			rs = knsql1.executeQuery(conn);
			// Only the first tcc row is read; any further rows are ignored.
			if ( rs!= null && rs.next() ){
				// The assignments go through this but target static fields, so the values are
				// shared by all instances and all static calls.
				this.KN_DATE = rs.getDate(1);
				this.KN_COMPANY_NAME = rs.getString(2);
				this.brokflag = rs.getString(3);
				this.hosttype = rs.getString(4);
				this.comptname = rs.getString(5);
				this.compid = rs.getString(6);
				this.compaddr1 = rs.getString(7);
				this.compaddr2 = rs.getString(8);
				this.compaddr3 = rs.getString(9);
				this.compzipcode = rs.getString(10);
				this.telno1 = rs.getString(11);
				this.telno2 = rs.getString(12);
				this.faxno1 = rs.getString(13);
				this.faxno2 = rs.getString(14);
				this.comptaxid = rs.getString(15);
				this.compaccno1 = rs.getString(16);
				this.compaccno2 = rs.getString(17);
				this.mktpriceflag = rs.getString(18);
			}		
		}catch (Exception e){
			Trace.info("Error : [rFunction]: "+ e);
			e.printStackTrace();
		}finally{
	    	try {
	  			if (rs != null) rs.close();
	    	}catch(Exception exx){Trace.info("Error : [rFunction]:"+exx);exx.printStackTrace();}	
		}	
		// Must run after KN_DATE is read, because every setting is filtered by effective date
		// against it.
		kn_init_constant(conn);
	}	
//	***************************************  Constant  ********************************************		
    public static void kn_init_constant(Connection conn){
		// Each report range bound is looked up in tcc3 only, through kn_sysvalue2, with no
		// fallback table, so a bound without an effective row is null.
		KN_MINACCOUNT = kn_sysvalue2( conn, "REPORT", "MINACCOUNT", KN_DATE );
		KN_MAXACCOUNT = kn_sysvalue2( conn, "REPORT", "MAXACCOUNT", KN_DATE );
		KN_MINMKTID = kn_sysvalue2( conn, "REPORT", "MINMKTID", KN_DATE );
		KN_MAXMKTID = kn_sysvalue2( conn, "REPORT", "MAXMKTID", KN_DATE );
		KN_MINTEAMID = kn_sysvalue2( conn, "REPORT", "MINTEAMID", KN_DATE );
		KN_MAXTEAMID = kn_sysvalue2( conn, "REPORT", "MAXTEAMID", KN_DATE );
		KN_MINSETTLEID = kn_sysvalue2( conn, "REPORT", "MINSETTLEID", KN_DATE );
		KN_MAXSETTLEID = kn_sysvalue2( conn, "REPORT", "MAXSETTLEID", KN_DATE );
		KN_MINSHARECODE = kn_sysvalue2( conn, "REPORT", "MINSHARECODE", KN_DATE );
		KN_MAXSHARECODE = kn_sysvalue2( conn, "REPORT", "MAXSHARECODE", KN_DATE );
	    KN_MINBRANCH = kn_sysvalue2( conn, "REPORT", "MINBRANCH", KN_DATE 	 );
	    KN_MAXBRANCH = kn_sysvalue2( conn, "REPORT", "MAXBRANCH", KN_DATE 	 );
	    
	    // Title switches use kn_sysvalue, which may fall back to jcc2; a null or blank answer
	    // becomes "0", so neither switch is null after this runs.
	    G_COMPTITLE = kn_sysvalue(conn,"REFERENCE","COMPTITLE",KN_DATE);
	    if ( G_COMPTITLE == null || G_COMPTITLE.trim().length() == 0 ) G_COMPTITLE = "0";
	    G_MKTTITLE  = kn_sysvalue(conn,"REFERENCE","MKTTITLE" ,KN_DATE);
	    if ( G_MKTTITLE == null || G_MKTTITLE.trim().length() == 0 ) G_MKTTITLE = "0";	    
	} 
	
	/**
	 * Returns the colval of the newest tcc2 setting for the category and column that is effective
	 * on _pdate, or from jcc2 when tcc2 yields nothing and jcc2 exists; null when neither has one
	 * or a query fails before a value is read.
	 */
	public static String kn_sysvalue(Connection conn,String _category
		,String _colname,Date _pdate){	
		// Both keys are uppercased before binding, so "report" and "REPORT" look up the same rows;
		// a null key throws here, outside the try, to the caller.
		_category = _category.toUpperCase();
		_colname = _colname.toUpperCase();
		String fval = null;
		KnSQL knsql1 = null;
		ResultSet rs = null;
	    try{
	    	knsql1 = new KnSQL();
			knsql1.append("select colval,effdate ");
			knsql1.append("  from tcc2 ");
			knsql1.append(" where category   = ?category ");
			knsql1.append("   and colname    = ?colname ");
			// A row with a null effdate counts as effective on any date.
			knsql1.append("   and (effdate  <= ?pdate or effdate is null) ");
			// Newest effective date first; only that first row's value is taken.
			knsql1.append(" order by effdate desc ");	
			knsql1.setParameter("category",_category);	
			knsql1.setParameter("colname",_colname);	
			knsql1.setParameter("pdate",_pdate);
												
			rs = knsql1.executeQuery(conn);
			if ( rs!= null && rs.next() ){
				fval = rs.getString(1);	
			}
				
			// fval is also null when the matching tcc2 row has a null colval, which sends the
			// lookup to jcc2 as well.
			if ( fval == null && kb_tabexist(conn,"jcc2") ){		
				// The builder is emptied and refilled with the same conditions against jcc2, and
				// the three parameters are bound again.
				knsql1.clear();
				knsql1.append("select colval,effdate ");
				knsql1.append("  from jcc2 ");
				knsql1.append(" where category   = ?category ");
				knsql1.append("   and colname    = ?colname ");
				knsql1.append("   and (effdate  <= ?pdate or effdate is null) ");
				knsql1.append(" order by effdate desc ");	
				knsql1.setParameter("category",_category);	
				knsql1.setParameter("colname",_colname);	
				knsql1.setParameter("pdate",_pdate);
													
				// The tcc2 result is closed here because rs is about to be reassigned and the
				// finally block closes only the last one.
				if (rs != null) rs.close();
				rs = knsql1.executeQuery(conn);
				if ( rs!= null && rs.next() ){
					fval = rs.getString(1);	
				}	
			}
		}catch(Exception e){
      		Trace.info("Error : rFunction.ks_sysvalue:" +e);
      		e.printStackTrace();
    	}finally{
	   		try {
	    		if (rs != null) rs.close();
	    	}catch(Exception ex){
	    		Trace.info("Error : rFunction.ks_sysvalue:" +ex);
				ex.printStackTrace();    			
	    	}
	   		
		}
		return fval;
	}
				
	/**
	 * Same effective-date lookup as kn_sysvalue, but against tcc3 only, with no second table;
	 * returns null when nothing matches or the query fails.
	 */
	public static String kn_sysvalue2(Connection conn,String _category
		,String _colname,Date _pdate){	
		_category = _category.toUpperCase();
		_colname = _colname.toUpperCase();
		String fval = null;
		KnSQL knsql1 = null;
		ResultSet rs = null;
	    try{
	    	knsql1 = new KnSQL();
			knsql1.append("select colval,effdate ");
			knsql1.append("  from tcc3 ");
			knsql1.append(" where category   = ?category ");
			knsql1.append("   and colname    = ?colname ");
			knsql1.append("   and (effdate  <= ?pdate or effdate is null) ");
			knsql1.append(" order by effdate desc ");	
			knsql1.setParameter("category",_category);	
			knsql1.setParameter("colname",_colname);	
			knsql1.setParameter("pdate",_pdate);
												
			rs = knsql1.executeQuery(conn);
			if ( rs!= null && rs.next() ){
				fval = rs.getString(1);	
			}
		}catch(Exception e){
      		Trace.info("Error : rFunction.ks_sysvalue2:" +e);
      		e.printStackTrace();
    	}finally{
	   		try {
	    		if (rs != null) rs.close();
	    	}catch(Exception ex){
	    		Trace.info("Error : rFunction.ks_sysvalue2:" +ex);
				ex.printStackTrace();    			
	    	}
	   		
		}
		return fval;
	}

	/**
	 * Asks the catalog table systables for a row whose tabname equals _tabname exactly; true means
	 * at least one row came back, and any error yields false.
	 */
	public static boolean kb_tabexist(Connection conn,String _tabname){
		boolean result = false;
		ResultSet rs = null;
		KnSQL knsql1 = new KnSQL();
		try{
			knsql1.append("select ncols from systables ");
			knsql1.append(" where tabname = ?tabname ");
			knsql1.setParameter("tabname",_tabname);
			rs = knsql1.executeQuery(conn);
			if ( rs!= null && rs.next() ){
				result = true;
			}
		}catch(Exception e){
      		Trace.info("Error : rFunction.kb_tabexist:" +e);
      		e.printStackTrace();
    	}finally{
	   		try {
	    		if (rs != null) rs.close();
	    	}catch(Exception ex){
	    		Trace.info("Error : rFunction.kb_tabexist:" +ex);
				ex.printStackTrace();    			
	    	}
		}
		return result;
	}

	/**
	 * Finds a type '4' location whose loccode characters five to six, the loccode[5,6] slice,
	 * equal _branch. "No Define" is kept when no row matches or the query fails.
	 */
	public static String ks_branchdesc(Connection conn,String _branch,int _flag){
		String desc = "No Define";
		ResultSet rs = null;
		try{
			KnSQL knsql1 = new KnSQL();
			knsql1.append(" select locename,loctname ");
			knsql1.append("   from tlc ");
			knsql1.append("  where loctype = '4' ");
			knsql1.append("    and loccode[5,6] = ?branch ");
			knsql1.setParameter("branch",_branch);
			rs = knsql1.executeQuery(conn);
			if( rs != null && rs.next() ) {
				// flag 0 selects locename; every other value selects loctname.
				if( _flag == 0 )	desc = rs.getString(1);
				else				desc = rs.getString(2);
			}
		}catch (Exception e){
			Trace.info("Error : rFunction.ks_branchdesc:" +e);
			e.printStackTrace();
		}finally{
	    	try {
				if (rs != null) rs.close();
	    	}catch(Exception ex){
	    		Trace.info("Error : rFunction.ks_branchdesc:" +ex);
				ex.printStackTrace();    			
	    	}
		}
		return(desc);
	}

	/**
	 * Builds a customer name from tct. i 0 uses the English parts, 1 and 3 the Thai parts, and any
	 * other i, including 2, leaves the empty string; a null or blank code returns "" without a
	 * query.
	 */
	public static String ks_custdesc(Connection conn,String _custcode,int i){
		String custdesc = "";
		ResultSet rs = null;
		String etitle = "";
		String ename = "";
		String esurname = "";
		String ttitle = "";
		String tname = "";
		String tsurname = "";
		String custtype = "";
		String titlecode = "";
		if (_custcode == null || _custcode.trim().equals("")) return "";
		try{
			KnSQL knsql1 = new KnSQL();
			knsql1.append("select custtype,etitle,ename,esurname,");
			knsql1.append("       ttitle,tname,tsurname,titlecode ");
			knsql1.append("  from tct ");
			knsql1.append(" where custcode = ?custcode ");
			knsql1.setParameter("custcode",_custcode);
			rs = knsql1.executeQuery(conn);
			if( rs != null && rs.next() ) {
				custtype = rs.getString("custtype");
				etitle = rs.getString("etitle");
				ename = rs.getString("ename");
				esurname = rs.getString("esurname");
				ttitle = rs.getString("ttitle");
				tname = rs.getString("tname");
				tsurname = rs.getString("tsurname");
				titlecode = rs.getString("titlecode");
				// Example: ttitle "T", tname "N", tsurname "S". With titlecode "001" and
				// G_COMPTITLE "0" the result is "N S"; otherwise it is "T N S".
				switch (i){
					case 0:			// English
						if( titlecode.equals("001") && G_COMPTITLE.equals("0") )
							custdesc = ename.trim() + " " + esurname.trim();
						else
							custdesc = etitle.trim() + " " + ename.trim() + " " + esurname.trim();
						break;
					case 1:			// Thai
						if( titlecode.equals("001") && G_COMPTITLE.equals("0") )
							custdesc = tname.trim() + " " + tsurname.trim();
						else
							custdesc = ttitle.trim() + " " + tname.trim() + " " + tsurname.trim();
						break;
					// Case 3 gives the same text as case 1 when custtype is "2"; for other types
					// the titleless form joins tname and tsurname untrimmed, so padding inside
					// them stays and only the final trim removes outer spaces.
					case 3:
						if( custtype.equals("2") ) {
							if( titlecode.equals("001") && G_COMPTITLE.equals("0") )
								custdesc = tname.trim() + " " + tsurname.trim();
							else
								custdesc = ttitle.trim() + " " + tname.trim() + " " + tsurname.trim();
						} else {
							if( titlecode.equals("001") && G_COMPTITLE.equals("0") )
								custdesc = tname + " " + tsurname;
							else
								custdesc = ttitle.trim() + " " + tname.trim() + " " + tsurname.trim();
						}
						break;
				}
			}
		}catch (Exception e){
			// A null name part makes trim throw inside the switch; it is logged here and the
			// still-empty custdesc is returned.
			Trace.info("Error : rFunction.ks_custdesc:" +e);
			e.printStackTrace();
		}finally{
	    	try {
				if (rs != null) rs.close();
	    	}catch(Exception ex){
	    		Trace.info("Error : rFunction.ks_custdesc:" +ex);
				ex.printStackTrace();    			
	    	}
		}
		// The final trim drops the leading space left when a title or name part is empty.
		return custdesc.trim();
	}

// **************************************************************************************
//							XchgMkt & Sharecode Function
// **************************************************************************************	
	public static String ks_xchgmkt(Connection conn,String _sharecode,int flag){
		// Two spaces are the answer for a null or blank code, an unknown share or a failed query.
		String desc = "  ";
		ResultSet rs = null;	
		if( _sharecode != null && ! _sharecode.trim().equals("")){
			try{
				KnSQL knsql1 = new KnSQL();
	  			// The share code is mapped to its shareid in tst, and the exchange market is read
	  			// from the matching tmst row.
	  			knsql1.append("select tmst.xchgmkt ");
	  			knsql1.append("  from tst,tmst ");
	  			knsql1.append(" where tst.sharecode = ?sharecode ");                   	
	  			knsql1.append("   and tst.shareid   = tmst.shareid ");                   	
				knsql1.setParameter("sharecode",_sharecode);
				rs = knsql1.executeQuery(conn);
				if( rs != null && rs.next() ) {         	
					desc = rs.getString(1);                 	
				} 
			}catch (Exception e){
  				Trace.info("Error : rFunction.ks_xchgmkt:"+ e);
  				e.printStackTrace();
			}finally{
   				try {
    				if (rs != null) rs.close();
   				}catch(Exception ex){
    				Trace.info("Error : rFunction.ks_xchgmkt:"+ex);
    				ex.printStackTrace();   	
   				} 
			}
		} 
		return(desc);
	}	
// **************************************************************************************
//								Trader ID Function
// **************************************************************************************	
	public static String ks_traderid(Connection conn,String _userid,String _mkt,int i){
		// Trader ID of the user on one exchange market from tust; "" when no row matches or the
		// query fails.
		String desc = "";
		ResultSet rs = null;
		try{
			KnSQL knsql1 = new KnSQL();
  			knsql1.append("select traderid ");
  			knsql1.append("  from tust ");
  			knsql1.append(" where userid  = ?userid ");                   	
  			knsql1.append("   and xchgmkt = ?xchgmkt ");                   	
			knsql1.setParameter("userid",_userid);
			knsql1.setParameter("xchgmkt",_mkt);
			rs = knsql1.executeQuery(conn);
			if( rs != null && rs.next() ) {         	
				desc = rs.getString(1);                 	
			} 
		}catch (Exception e){
  			Trace.info("Error : rFunction.ks_traderid:"+ e);
  			e.printStackTrace();
		}finally{
   			try {
    			if (rs != null) rs.close();
   			}catch(Exception ex){
    			Trace.info("Error : rFunction.ks_traderid:"+ex);
    			ex.printStackTrace();   	
   			} 
		}
		return(desc);
	}				
	// **********************************************************************************************
	//        	Holiday and after Holiday or Previous Holiday
	// **********************************************************************************************
	
	public static boolean kb_is_holiday(Connection  conn 
										, Date indate) {
										
		boolean flag = false;
		// Sunday (0) and Saturday (6) are holidays without reading thd. Other dates are holidays
		// only when thd lists them, and a query error answers false.
		int d =	indate.getDay();
		// The weekend test runs first, so Saturdays and Sundays never cost a query.
		if (d==0 || d==6) {
			flag=true;
		}else{
			ResultSet rs = null;
			try{
				KnSQL knsql1 = new KnSQL();
				// count(*) returns one row even when no holiday matches, so the decision rests on
				// the count being above zero.
				knsql1.append("select count(*) from thd ");
				knsql1.append(" where holidaydate = ?holidaydate ");
				knsql1.setParameter("holidaydate",indate);		
				rs = knsql1.executeQuery(conn);  	
				if (rs != null && rs.next()) {
					if( rs.getInt(1) > 0 ) {
						flag = true;
					} 
				}		
	  		}
	  		catch (Exception e) {
	  			Trace.info("Error : rFunction.ks_IsHoliday:" +e );
	  			e.printStackTrace();
	  		}
	  		finally {
	    		try {
	      			if (rs != null) rs.close();
	    		}
	    		catch (Exception ex) {
	      			Trace.info("Error : rFunction.ks_IsHoliday:" +ex );
	      			ex.printStackTrace();     			
	    		}
	  		}
		}		
		return flag;
	}

    /**
     * Moves Skip business days from CurDate, one calendar day at a time; a day counts only when
     * kb_is_holiday says false, so weekends and thd dates are stepped over. Each weekday step
     * costs one holiday query, and a failed query counts that day as a business day. A null
     * CurDate is returned as is.
     */
    public static Date kd_bankdate(Connection conn, Date CurDate,
                                   int Skip) {
        if (CurDate == null)
            return CurDate;

        Date DesDate;
        int Step;
        int _real_skipday;
        if (Skip != 0) {
            DesDate = CurDate;
            if (Skip > 0)
                Step = 1;
            else
                Step = -1;

            // The remaining count moves one step toward zero for each business day found. Example:
            // from a Friday with Skip 1, Saturday and Sunday do not count, Monday brings the count
            // to 0, so Monday is returned unless thd lists it.
            _real_skipday = Skip;
            while (_real_skipday != 0) {

                // plusDate's result is rewrapped as java.sql.Date, the type kb_is_holiday takes
                // and the method returns.
                DesDate = new Date(butil.plusDate(DesDate,Step).getTime());
                if (!kb_is_holiday(conn, DesDate))
                    _real_skipday += (Step * -1);

            }
            return DesDate;

        }
        else {
            // Skip 0 goes one business day forward and then one back, so CurDate comes back when
            // it is a business day, otherwise the business day before it. From a Wednesday
            // business day: Thursday, then Wednesday. From a Saturday: Monday, then Friday.
            Date KeepDate = kd_bankdate(conn, CurDate, 1);
            DesDate = kd_bankdate(conn, KeepDate, -1);
            return DesDate;

        }

    }
	/**
	 * Reads the symbol column of txmkt for the market code; two spaces are returned for a blank
	 * code, no row or a failure.
	 */
	public static String ks_xchgsymbol(Connection conn,String mkt,int flag){			
		String desc = "  ";
		ResultSet rs = null;	
		if( mkt != null && ! mkt.trim().equals("")){									
			 {
				try{
					KnSQL knsql1 = new KnSQL();
		  			knsql1.append("select symbol from txmkt ");
		  			knsql1.append(" where xchgmkt = ?xchgmkt ");                   	
					knsql1.setParameter("xchgmkt",mkt);
					rs = knsql1.executeQuery(conn);
					if( rs != null && rs.next() ) {         	
						desc = rs.getString(1);                 	
					} 
				}catch (Exception e){
	  				Trace.info("Error : rFunction.ks_xchgsymbol:"+ e);
	  				e.printStackTrace();
				}finally{
		   			try {
		    			if (rs != null) rs.close();
		   			}catch(Exception ex){
		    			Trace.info("Error : rFunction.ks_xchgsymbol:"+ex);
		    			ex.printStackTrace();   	
		   			} 
				}
			}
		} 
		return(desc);
	}		
	/**
	 * Formats a date as day, month wording and four-digit year. flag 1 and 2 add 543 to the year,
	 * 0 and 3 do not; 1 and 3 ask getMonthWording for style 1, 0 and 2 for style 0. Any other flag
	 * behaves like 0, and a null date yields "".
	 */
	public static String ks_datedesc(java.util.Date indate,int flag){
		String datedesc = "";
		int m=0;
		int n=0;
		// m = offset added to the year, n = month wording style
		switch (flag){
			case 0:
				m=0;
				n=0;break;
			case 1:
				m=543;			
				n=1;break;
			case 2:
				m=543;			
				n=0;break;
			case 3:
				m=0;			
				n=1;break;
		}
		if( indate != null) {              	
			// Day and year come from the yyyyMMdd text of the date. Example with flag 2 and a date
			// in year 2020: the year part becomes 2563, padded by the "0000" pattern.
			datedesc = bformat.formatDecimal(BeanUtility.getDateFromYMD(bformat.formatDate(indate,"yyyyMMdd")),"##") 
				+" " + butil.getMonthWording(indate,n)                                              	
				+ " " + bformat.formatDecimal(BeanUtility.getYearFromYMD(bformat.formatDate(indate,"yyyyMMdd"))+ m,"0000");  
			                                               	
		}                                                	
		return(datedesc);                                	
	}
	
    /**
     * Returns the string length minus the count of characters whose code is 209, 212 to 218 or 231
     * to 237. Example: a three-character string whose middle character has code 212 gives 2. A
     * null str throws to the caller.
     */
    public static int kd_length(String str) {
        int len = str.length();
        int k = 0;
        for(int i=0;i<len;i++){
          int c = str.charAt(i);
          if( c == 209 || (c > 211 && c < 219) || (c> 230 && c < 238) ) {
               k++;
          }
        }
        return(len-k);
    }

	/**
	 * Reads one of three name columns of txmkt: flag 0 the first, 1 the second, 2 the short name.
	 * Any other flag, a blank code, no row, a null or blank column and a failed query all give "No
	 * Define".
	 */
	public static String ks_xchgdesc(Connection conn,String mkt,int flag){
		String desc = "No Define";
		ResultSet rs = null;	
		if( mkt != null && ! mkt.trim().equals("")){  			
			try{
				KnSQL knsql1 = new KnSQL();
	  			knsql1.append("select xchgmktename,xchgmkttname,xchgmktsname ");
	  			knsql1.append("  from txmkt ");
	  			knsql1.append(" where xchgmkt = ?xchgmkt ");                   	
				knsql1.setParameter("xchgmkt",mkt);
				rs = knsql1.executeQuery(conn);
				if( rs != null && rs.next() ) {         	
					if (flag == 0 ){							// English
						desc = rs.getString(1);                 	
				    }else if(flag == 1)  {            		// Thai
						desc = rs.getString(2);              	
				    }else if(flag == 2){                	// English Short Name
						desc = rs.getString(3);             	
				    }
				} 
				// Runs after the read so a row whose chosen column is null or blank still reports
				// "No Define".
				if (desc == null || desc.trim().equals("") ) desc = "No Define";
			}catch (Exception e){
  				Trace.info("Error : rFunction.ks_xchgdesc:"+ e);
  				e.printStackTrace();
			}finally{
   				try {
    				if (rs != null) rs.close();
   				}catch(Exception ex){
    				Trace.info("Error : rFunction.ks_xchgdesc:"+ex);
    				ex.printStackTrace();   	
   				} 
			}
		} 
		return(desc);
	}	
//**************************************************************************
//					Pay Type Description
//**************************************************************************
	public static String ks_paytypedesc(Connection conn,String paytype,String reftype,int flag){
		// Looks up a tpy description where subtype is "1" for reftype "DN" and "0" for any other
		// reftype; one space is returned when nothing is found. A null reftype throws inside the
		// try and is logged, giving that one space.
		String subtype;
		String desc = " ";
		ResultSet rs = null;									
    	try {   
    		if( reftype.equals("DN") )	subtype = "1";
    		else						subtype = "0";	
			KnSQL knsql1 = new KnSQL();	
			knsql1.append("select description ");
			knsql1.append("  from tpy ");
			knsql1.append(" where paytype = ?paytype ");
			knsql1.append("   and subtype = ?subtype ");						
			knsql1.setParameter("paytype",paytype);
			knsql1.setParameter("subtype",subtype);								
			rs = knsql1.executeQuery(conn);
			if ( rs != null && rs.next()) {
				desc = rs.getString(1);
			}					
		}catch(Exception ex){
      		Trace.info("Error : rFunction.ks_paytypedesc:"+ex);
      		ex.printStackTrace();
		}finally{
   			try {
    			if (rs != null) rs.close();
   			}catch(Exception ex){
    			Trace.info("Error : rFunction.ks_paytypedesc:"+ex);
    			ex.printStackTrace();   
   			}   	
		}                                       	                 	 
		return desc;
	}
//**************************************************************************
//					User Description
//**************************************************************************
 	public  static String ks_userdesc(Connection conn,String userid,int flag) {
  		// Reads a user name from tus: even flag the first column, odd flag the second. Flags 0 and
  		// 1 return the whole trimmed name; 2 and 3 keep one word; flags above 3 keep the text
  		// after that word.
  		String desc = "";
  		String name = "";
  		ResultSet rs = null;
  		// A null or blank id returns "" without a query.
  		if (userid==null || userid.trim().equals("")) return desc;
  		try {
    		KnSQL knsql1 = new KnSQL();
   			knsql1.append("select userename,usertname ");
   			knsql1.append("  from tus ");
   			knsql1.append(" where userid = ?userid ");
			knsql1.setParameter("userid",userid);   			
   			rs = knsql1.executeQuery(conn);
   			if (rs != null && rs.next()) {
    			if (flag % 2 == 0) {
     				desc =rs.getString(1);
    			}
    			else{ 
     				desc=rs.getString(2);
				}
   			}
  			// A null name column makes trim throw; the catch logs it and desc is returned as null.
  			desc = desc.trim();
   			if (flag > 1 && desc != null && !desc.trim().equals("")) {
    			// l is the length plus one so the 1-based index i can reach the end, and l-1 is
    			// the text length used as a substring end. Example with "AB CD EF" and G_MKTTITLE
    			// "0": l is 9, c1 is 1 and c2 stops on the space at 3, so flags 2 and 3 give "AB
    			// "; larger flags skip that space and give "CD EF".
    			int l = desc.trim().length()+1;
    			int i = 1;
    			int c1,c2;
   				// Any other G_MKTTITLE first skips the first word and the spaces after it, so the
   				// same "AB CD EF" gives "CD " for flags 2 and 3 and "EF" for larger flags.
   				if( G_MKTTITLE.equals("0") ) {
       				while (i<l && desc.substring(i-1,i).equals(" ")) i++;
       				c1 = i;
       				while (i<l && !desc.substring(i-1,i).equals(" ")) i++;
       				c2 = i;
   				} else { 
       				while (i<l && !desc.substring(i-1,i).equals(" ")) i++;
       				while (i<l && desc.substring(i-1,i).equals(" ")) i++;
       				c1 = i;
       				while (i<l && !desc.substring(i-1,i).equals(" ")) i++;
       				c2 = i;
   				}   

    			// c1 and c2 are 1-based positions, and c1-1 turns the start into a 0-based index.
    			// c2 stops on the space after the word, so when such a space exists the cut text
    			// ends with it; a last word ends with the name.
    			name = desc.substring(c1-1,Math.min(c2,l-1));
   
    			// Flags 2 and 3 stop at the selected word; the rest of the text is dropped.
    			if (flag == 2 || flag == 3) desc = name;
    			else {
       				while (i < l && desc.substring(i-1,i).equals(" ")) i++;
       				c1 = i;
       				name = desc.substring(c1-1,l-1);
       				desc = name;
    			}
   			}
   
  		}catch (Exception e) {
    		Trace.info("Error : rFunction.ks_userdesc"+ e); 
    		e.printStackTrace();
  		}finally {
    		try {
      			if (rs != null) rs.close();
    		}catch (Exception ex) {
    			Trace.info("Error : rFunction.ks_userdesc:"+ ex); 
    			ex.printStackTrace();    			
    		}
  		}
  		return desc;
 	}
 	
    /**
     * Returns the vatrate of the newest tvr row whose effdate is not after the given effdate text;
     * 7 is kept when no row matches or the query fails, and a null rate column is returned as
     * null.
     */
    public static BigDecimal kd_vatrate(Connection conn,String effdate,int flag){
    	BigDecimal vatrate = new BigDecimal(7);
    	ResultSet rs = null;
    	try{	
    		KnSQL knsql1 = new KnSQL();
			knsql1.append("select vatrate ");
			knsql1.append("  from tvr ");
			knsql1.append(" where effdate <= ?effdate");
			knsql1.append(" order by effdate desc ");
			knsql1.setParameter("effdate",effdate);
			rs = knsql1.executeQuery(conn);
			if( rs != null && rs.next() ) {
				vatrate = rs.getBigDecimal(1);
			}		
		}catch (Exception e){
			Trace.info("Error : rFunction.kd_vatrate:" +e);
			e.printStackTrace();
		}finally{
	    	try {
				if (rs != null) rs.close();
	    	}catch(Exception ex){
	    		Trace.info("Error : rFunction.kd_vatrate:" +ex);
				ex.printStackTrace();    			
	    	}		
		}
		return vatrate;			
    }
    
	/**
	 * Joins the customer's tctd row for doctype to trout through docmsgroute; flag 1 returns the
	 * Thai name column, any other flag the English one, and one space when nothing matches.
	 */
	public static String ks_msgroute(Connection conn,String custcode,
									String doctype,int flag){
		String desc = " ";
		ResultSet rs = null;
		try{ 	  
			KnSQL knsql1 = new KnSQL();
  			knsql1.append("select b.ename,b.tname from tctd a,trout b ");
  			knsql1.append(" where a.custcode    = ?custcode ");
  			knsql1.append("   and a.doctype     = ?doctype ");
  			knsql1.append("   and b.docmsgroute = a.docmsgroute ");      	                	                                         
			knsql1.setParameter("custcode",custcode);
			knsql1.setParameter("doctype",doctype);			
			rs = knsql1.executeQuery(conn);
			if (rs != null && rs.next() ) {
				if(flag == 0)
					desc = rs.getString(1);
				else if(flag == 1)
					desc = rs.getString(2);
				else                	
					desc = rs.getString(1);                 	                            	
			}                                          	
		}catch (Exception e){
			Trace.info("Error : rFunction.ks_msgroute:" +e);
			e.printStackTrace();
		}finally{
	    	try {
				if (rs != null) rs.close();
	    	}catch(Exception ex){
	    		Trace.info("Error : rFunction.ks_msgroute:" +ex);
				ex.printStackTrace();    			
	    	}
		} 
		return(desc);
	}
		
    /**
     * Returns a month-end date derived from pdate. A flag other than 0 gives the last day of
     * pdate's own month; flag 0 gives pdate itself when it is a month end, else the last day of
     * the month before.
     */
    public static Date kd_monthly(Date pdate,int flag) {
        Date result = null;
        String _rmonth = null;
        String _ryear = null;
        String _pmonth = bformat.formatDecimal(BeanUtility.getMonthFromYMD(bformat.formatDate(pdate, "yyyyMMdd")), "00");
        // The month and year of pdate are kept as text and compared as integers below.
        String _pyear = bformat.formatDecimal(BeanUtility.getYearFromYMD(bformat.formatDate(pdate, "yyyyMMdd")), "0000");
        
         // pdate moves forward 15 days at a time until its month differs; 15 is shorter than any
         // month, so the loop always lands in the very next month. Example: from day 20 of a
         // 31-day month, one step reaches day 4 of the next month, its first day is built, and
         // subtracting one day gives day 31.
         if (flag != 0) {
            result = pdate;
            _rmonth = bformat.formatDecimal(BeanUtility.getMonthFromYMD(bformat.formatDate(result, "yyyyMMdd")), "00");
            _ryear = bformat.formatDecimal(BeanUtility.getYearFromYMD(bformat.formatDate(result, "yyyyMMdd")), "0000");

            while (Integer.parseInt(_rmonth) == Integer.parseInt(_pmonth)) {

                pdate = new Date(butil.plusDate(pdate, 15).getTime());
                _pmonth = bformat.formatDecimal(BeanUtility.getMonthFromYMD(bformat.formatDate(pdate, "yyyyMMdd")), "00");
                _pyear = bformat.formatDecimal(BeanUtility.getYearFromYMD(bformat.formatDate(pdate, "yyyyMMdd")), "0000");
                
            }
            // The year travels with the month, so a December date rolls into January of the next
            // year and still ends on the last day of December.
            result = butil.parseSQLDate(BeanUtility.getDMY(_pyear + _pmonth + "01"));

        }
        else {
        	// flag 0 looks at the next day: if it is still in pdate's month, the first of pdate's
        	// month is taken and the final minus one day gives the previous month's end; if it
        	// starts a new month, its first day is taken and minus one day gives pdate back.
        	result = new Date(butil.plusDate(pdate, 1).getTime());
            _rmonth = bformat.formatDecimal(BeanUtility.getMonthFromYMD(bformat.formatDate(result, "yyyyMMdd")), "00");
            _ryear = bformat.formatDecimal(BeanUtility.getYearFromYMD(bformat.formatDate(result, "yyyyMMdd")), "0000");
            if (Integer.parseInt(_rmonth) == Integer.parseInt(_pmonth)) {
                result = butil.parseSQLDate(BeanUtility.getDMY(_pyear + _pmonth + "01"));
            }
            else {

                result = butil.parseSQLDate(BeanUtility.getDMY(_ryear + _rmonth + "01"));
                
            }

        }
        // Both branches produce a first-of-month date; stepping back one day turns it into a month
        // end.
        result = new Date(butil.plusDate(result, -1).getTime());
        return result;
}
	
    /**
     * Nation name from tnat: flag 0 the first name column, flag 1 the second; any other flag gives
     * "", as do no row and a failed query.
     */
    public static String ks_nationdesc(Connection conn,String nationcode,
	                             int flag){
		String desc = "";
		ResultSet rs = null;
		try{
			KnSQL knsql1 = new KnSQL();
			knsql1.append("select nationename,nationtname ");
			knsql1.append("  from tnat ");
			knsql1.append(" where nationcode = ?nationcode ");
			knsql1.setParameter("nationcode",nationcode);
			rs = knsql1.executeQuery(conn);
			if( rs != null && rs.next() ) {
				if( flag == 0 )
            			desc = rs.getString(1);
            		else if(flag == 1 ) 	
            			desc = rs.getString(2);
            	}	                                
		}catch (Exception e){
			Trace.info("Error : rFunction.ks_nationdesc:" +e);
			e.printStackTrace();		
		}finally{
	    	try {
				if (rs != null) rs.close();
	    	}catch(Exception ex){
	    		Trace.info("Error : rFunction.ks_nationdesc:" +ex);
				ex.printStackTrace();    			
	    	}
		}
		return(desc);
	}
//**************************************************************************
//					Person Code Description
//**************************************************************************	
    public static String ks_persondesc(Connection conn,String personcode,
                                    int flag){
		// Name from tpt for the person code, chosen by flag 0 or 1 as in ks_nationdesc; other
		// flags give "".
		String desc = "";
		ResultSet rs = null;
		try{	    
			KnSQL knsql1 = new KnSQL();
	  		knsql1.append("select personename,persontname ");
	  		knsql1.append("  from tpt ");
	  		knsql1.append(" where personcode = ?personcode ");  
			knsql1.setParameter("personcode",personcode);	  		
			rs = knsql1.executeQuery(conn);
			if( rs != null && rs.next() ) {
				if( flag == 0 )
            			desc = rs.getString(1);
            		else if(flag == 1 ) 	
            			desc = rs.getString(2);
            	}	                                	
		}catch (Exception e){
			Trace.info("Error : rFunction.ks_persondesc:" +e);
			e.printStackTrace();
		}finally{
	    	try {
				if (rs != null) rs.close();
	    	}catch(Exception ex){
	    		Trace.info("Error : rFunction.ks_persondesc:" +ex);
				ex.printStackTrace();    			
	    	}
		}
    	return(desc);
    }	


	public static String ks_occpdesc(Connection conn, String occpcode, int flag) {
		// Reads occpename or occptname from toc for flag 0 or 1; other flags, no row and errors
		// give "".
		String desc = "";
		ResultSet rs = null;
		try{
			KnSQL knsql1 = new KnSQL();
			knsql1.append("select occpename,occptname ");
			knsql1.append("  from toc ");
			knsql1.append(" where occpcode = ?occpcode ");
			knsql1.setParameter("occpcode",occpcode);
			rs = knsql1.executeQuery(conn);
			if (rs != null && rs.next() ) {
				if( flag == 0)		desc = rs.getString(1);
				else if(flag == 1) 	desc = rs.getString(2);                	
			}
		}catch (Exception e){
			Trace.info("Error : rFunction.ks_occpdesc:" +e);
			e.printStackTrace();	
		}finally{
	    	try {
				if (rs != null) rs.close();
	    	}catch(Exception ex){
	    		Trace.info("Error : rFunction.ks_occpdesc:" +ex);
				ex.printStackTrace();    			
	    	}
		}                                               	
		return desc;
	}
//**************************************************************************
//					City Description
//**************************************************************************
    public static String ks_citydesc(Connection conn,String ctycode,
                                   int flag){
		// City name from tcty by flag 0 or 1, "" otherwise.
		String desc = "";
		ResultSet rs = null;
		try{
			KnSQL knsql1 = new KnSQL();
			knsql1.append("select ctyename,ctytname ");
			knsql1.append("  from tcty ");
			knsql1.append(" where ctycode = ?ctycode ");
			knsql1.setParameter("ctycode",ctycode);
			rs = knsql1.executeQuery(conn);
			if( rs != null && rs.next() ) {
				if( flag == 0 )
            			desc = rs.getString(1);
            		else if(flag == 1 ) 	
            			desc = rs.getString(2);
            	}	                                	
		}catch (Exception e){
			Trace.info("Error : rFunction.ks_citydesc:" +e);
			e.printStackTrace();
		}finally{
	    	try {
				if (rs != null) rs.close();
	    	}catch(Exception ex){
	    		Trace.info("Error : rFunction.ks_citydesc:" +ex);
				ex.printStackTrace();    			
	    	}
		}
		return(desc);
    }	

//**************************************************************************
//					Front Customer Code
//**************************************************************************
    public static String ks_frontcusttype(Connection conn,String custcode,
                                        int flag){
		// Returns the customer's frontcusttype from tct, or "" when the customer is unknown or the
		// query fails.
		String desc = "";
		ResultSet rs = null;
		try{
			KnSQL knsql1 = new KnSQL();	
			knsql1.append("select frontcusttype ");
	  		knsql1.append("  from tct ");
	  		knsql1.append(" where custcode = ?custcode ");
	  		knsql1.setParameter("custcode",custcode);
	  		rs = knsql1.executeQuery(conn);
			if( rs != null && rs.next() ){         	
				desc = rs.getString(1); 
			}     	                                       	
		}catch (Exception e){
			Trace.info("Error : rFunction.ks_frontcusttype:" +e);
			e.printStackTrace();
		}finally{
	    	try {
				if (rs != null) rs.close();
	    	}catch(Exception ex){
	    		Trace.info("Error : rFunction.ks_frontcusttype:" +ex);
				ex.printStackTrace();    			
	    	}
		}           
		return(desc); 
    }	

//**************************************************************************
//					Purpose Description
//**************************************************************************   
    public static String ks_purposedesc(Connection conn,String purposecode,
                                      int flag){
		// Name from tpp for the purpose code, the first column for flag 0 and the second for flag
		// 1; other flags leave "".
		String desc = "";
		ResultSet rs = null;
		try{
			KnSQL knsql1 = new KnSQL();	
			knsql1.append("select purposeename,purposetname ");
	  		knsql1.append("  from tpp ");
	  		knsql1.append(" where purposecode = ?purposecode ");                   	
	  		knsql1.setParameter("purposecode",purposecode);
	  		rs = knsql1.executeQuery(conn);
			if( rs != null && rs.next() ) {
				if( flag == 0 )
            			desc = rs.getString(1);
            	 	else if(flag == 1 )
            			desc = rs.getString(2);
            	}
        	}catch (Exception e){
			Trace.info("Error : rFunction.ks_purposedesc:" +e);
			e.printStackTrace();
		}finally{
	    	try {
				if (rs != null) rs.close();
	    	}catch(Exception ex){
	    		Trace.info("Error : rFunction.ks_purposedesc:" +ex);
				ex.printStackTrace();    			
	    	}
		}         
		return(desc);
		    
    }	

	public static String ks_locdesc(Connection conn,String loctype
								,String loccode,int flag){
		// Unlike ks_branchdesc, both loctype and the full loccode must match exactly, and the
		// default is "" rather than "No Define"; flags other than 0 and 1 also give "".
		String desc = "";
		ResultSet rs = null;                               	
		try{
			KnSQL knsql1 = new KnSQL();
			knsql1.append("select locename,loctname ");
  			knsql1.append("  from tlc ");
  			knsql1.append(" where loctype = ?loctype ");
  			knsql1.append("   and loccode = ?loccode ");
  			knsql1.setParameter("loctype",loctype);
  			knsql1.setParameter("loccode",loccode);
  			rs = knsql1.executeQuery(conn);
		    	if( rs != null && rs.next() ) {
 				if( flag == 0)							// English
	        				desc = rs.getString(1);                 	
				else if(flag == 1)                		// Thai
	            			desc = rs.getString(2);              	
		        }
        	}catch (Exception e){
			Trace.info("Error : rFunction.ks_locdesc:" +e);
			e.printStackTrace();
		}finally{
	    	try {
				if (rs != null) rs.close();
	    	}catch(Exception ex){
	    		Trace.info("Error : rFunction.ks_locdesc:" +ex);
				ex.printStackTrace();    			
	    	}
		}
		return(desc);
	}

	public static String ks_mktid(Connection conn,String custcode,int flag){
		// Market id stored on the customer's tct row; "" when absent.
		String desc = "";
		ResultSet rs = null;
		try{
			KnSQL knsql1 = new KnSQL();		  		
			knsql1.append("select mktid ");
	  		knsql1.append("  from tct ");
	  		knsql1.append(" where custcode = ?custcode ");                   	
	  		knsql1.setParameter("custcode",custcode);
	  		rs = knsql1.executeQuery(conn);
			if( rs != null && rs.next() ){         	
				desc = rs.getString(1); 
			}     	                                    
		}catch (Exception e){
			Trace.info("Error : rFunction.ks_mktid:" +e);
			e.printStackTrace();
		}finally{
	    	try {
				if (rs != null) rs.close();
	    	}catch(Exception ex){
	    		Trace.info("Error : rFunction.ks_mktid:" +ex);
				ex.printStackTrace();    			
	    	}
		} 		
		return(desc);
	}
    public static String ks_zipdesc(Connection conn,String zipcode,
                                   int flag){
		// Zip name from tzc: flag 1 gives the second column, every other flag, including 0, the
		// first.
		String desc = "";
		ResultSet rs = null;
		try{
			KnSQL knsql1 = new KnSQL();		
	  		knsql1.append("select zipename,ziptname ");
  			knsql1.append("  from tzc ");
  			knsql1.append(" where zipcode = ?zipcode ");
  			knsql1.setParameter("zipcode",zipcode);
			rs = knsql1.executeQuery(conn);			
			if( rs != null && rs.next() ) {
				if( flag == 0 )
	            			desc = rs.getString(1);
	            	else if(flag == 1 )
	            			desc = rs.getString(2);
	            	else                	
	            			desc = rs.getString(1);                 	                            	
	        }                                         	
		}catch (Exception e){
			Trace.info("Error : rFunction.ks_zipdesc:" +e);
			e.printStackTrace();
		}finally{
	    	try {
				if (rs != null) rs.close();
	    	}catch(Exception ex){
	    		Trace.info("Error : rFunction.ks_mktid:" +ex);
				ex.printStackTrace();    			
	    	}
		}     	
		return(desc);     	
	}	
    public static String ks_refdesc(Connection conn,String tableclass,
                                   String reftype,String purpose,int flag){
		// Description from tcu matching all three keys; the flag does not change the query.
		String desc = "";
		ResultSet rs = null;
		try{
			KnSQL knsql1 = new KnSQL();
	  		knsql1.append("select desc ");
  			knsql1.append("  from tcu ");
  			knsql1.append(" where tableclass = ?tableclass ");
  			knsql1.append("   and reftype    = ?reftype ");
  			knsql1.append("   and purpose    = ?purpose ");
  			knsql1.setParameter("tableclass",tableclass);
  			knsql1.setParameter("reftype",reftype);
  			knsql1.setParameter("purpose",purpose);
  			rs = knsql1.executeQuery(conn);             
			if( rs != null && rs.next() ) {                 	
	            		desc = rs.getString(1);                	                            	
	        	}
        	}catch (Exception e){		
			Trace.info("Error : rFunction.ks_refdesc:" +e);
			e.printStackTrace();		
		}finally{
	    	try {
				if (rs != null) rs.close();
	    	}catch(Exception ex){
	    		Trace.info("Error : rFunction.ks_refdesc:" +ex);
				ex.printStackTrace();    			
	    	}
		}             	
		return(desc);
		      	
	}	

	public static String ks_bankdesc(Connection conn,String bankcode
									,String bankbranchcode,int flag){
		// Bank name from the tbk row for bank and branch: flag 0 and 1 pick the full names, any
		// other flag the short name column.
		String desc = "";
		ResultSet rs = null;
		try{
			KnSQL knsql1 = new KnSQL();		
			knsql1.append("select bankename,banktname,bankshortname ");
			knsql1.append("  from tbk ");
			knsql1.append(" where bankcode = ?bankcode ");
			knsql1.append("   and bankbranchcode = ?bankbranchcode ");
			knsql1.setParameter("bankcode",bankcode);
			knsql1.setParameter("bankbranchcode",bankbranchcode);
			rs = knsql1.executeQuery(conn);
			if( rs != null && rs.next() ){
				if( flag == 0 )                			// English
            				desc = rs.getString(1);
            			else if(flag == 1)              		// Thai
            				desc = rs.getString(2);
            			else                            		// Short Bank Name
            				desc = rs.getString(3);
            		}   	                                    	 
        	}catch (Exception e){
			Trace.info("Error : rFunction.ks_bankdesc:" +e);
			e.printStackTrace();
		}finally{
	    	try {
				if (rs != null) rs.close();
	    	}catch(Exception ex){
	    		Trace.info("Error : rFunction.ks_bankdesc:" +ex);
				ex.printStackTrace();    			
	    	}
		}              	
		return(desc);
	}
	
	public static String ks_bankbranchdesc(Connection conn,String bankcode
										,String bankbranchcode,int flag){
		// Same tbk row as ks_bankdesc, but returning the branch name columns, with any flag above
		// 1 giving the short branch name.
		String desc = "";
		ResultSet rs = null;
		try{
			KnSQL knsql1 = new KnSQL();		
			knsql1.append("select bankbranchename,bankbranchtname,branchshortname ");
			knsql1.append("  from tbk ");
			knsql1.append(" where bankcode = ?bankcode ");
			knsql1.append("   and bankbranchcode = ?bankbranchcode ");	
			knsql1.setParameter("bankcode",bankcode);
			knsql1.setParameter("bankbranchcode",bankbranchcode);	
			rs = knsql1.executeQuery(conn);
			if( rs != null && rs.next() ){
				if( flag == 0 )                     	// English
					desc = rs.getString(1);
				else if(flag == 1)                      	// Thai
					desc = rs.getString(2);
				else                                      	// Short Branch Name
					desc = rs.getString(3);
			}	                                                                                 	
		}catch (Exception e){
			Trace.info("Error : rFunction.ks_bankbranchdesc:" +e);
			e.printStackTrace();
		}finally{
	    	try {
				if (rs != null) rs.close();
	    	}catch(Exception ex){
	    		Trace.info("Error : rFunction.ks_bankbranchdesc:" +ex);
				ex.printStackTrace();    			
	    	}
		}		
		return(desc);
	}					
	
    public static String ks_teamdesc(Connection conn,String teamid,
                                    int flag){
		// Team name from ttm for flag 0 or 1; "" otherwise.
		String desc = "";
		ResultSet rs = null; 	                                      
		try{
			KnSQL knsql1 = new KnSQL();	
			knsql1.append("select teamename,teamtname ");
  			knsql1.append("  from ttm ");
  			knsql1.append(" where teamid = ?teamid ");	
  			knsql1.setParameter("teamid",teamid);
  			rs = knsql1.executeQuery(conn);
			if( rs != null && rs.next() ) {
				if( flag == 0)
	        			desc = rs.getString(1);                 	
			    	else if( flag == 1 )
	            			desc = rs.getString(2); 
		           }
		}catch (Exception e){
			Trace.info("Error : rFunction.ks_teamdesc:" +e);
			e.printStackTrace();
		}finally{
	    	try {
				if (rs != null) rs.close();
	    	}catch(Exception ex){
	    		Trace.info("Error : rFunction.ks_teamdesc:" +ex);
				ex.printStackTrace();    			
	    	}
		}				
		return(desc);
				
    }		
	public static String ks_transtypedesc(Connection conn
										,String transtype,int flag){
		ResultSet rs = null;
		// Kept when no tty row matches or the query fails.
		String desc = "No Define";
		// transtype must have at least two characters: its first and second characters are
		// separate keys, and these substrings run outside the try, so a shorter or null value
		// throws to the caller.
		String transtype1 = transtype.substring(0,1);
		String transtype2 = transtype.substring(1,2);	
		try{
			KnSQL knsql1 = new KnSQL();	
			knsql1.append("select description ");
  			knsql1.append("  from tty ");
  			knsql1.append(" where transtype1 = ?transtype1 ");
  			knsql1.append("   and transtype2 = ?transtype2 ");
  			knsql1.setParameter("transtype1",transtype1);
  			knsql1.setParameter("transtype2",transtype2);
  			rs = knsql1.executeQuery(conn);
			if( rs != null && rs.next()) {
				desc = rs.getString(1);
			}
		}catch (Exception e){
			Trace.info("Error : rFunction.ks_transtypedesc:" +e);
			e.printStackTrace();
		}finally{
	    	try {
				if (rs != null) rs.close();
	    	}catch(Exception ex){
	    		Trace.info("Error : rFunction.ks_transtypedesc:" +ex);
				ex.printStackTrace();    			
	    	}
		}		
		return(desc);
	
	}	                	

	public static String ks_sectordesc(Connection conn, String sectorcode
									,int flag){
		// Sector name from tsts for flag 0 or 1; "" otherwise.
		ResultSet rs = null;
		String desc = "";
		try{	
			KnSQL knsql1 = new KnSQL();	
			knsql1.append("select sectorename,sectortname ");
			knsql1.append("  from tsts ");
  			knsql1.append(" where sectorcode = ?sectorcode ");
  			knsql1.setParameter("sectorcode",sectorcode);	
  			rs = knsql1.executeQuery(conn);
			if( rs != null && rs.next()) {        	               	
				if( flag == 0 )   desc = rs.getString(1);
				else if( flag == 1 ) desc = rs.getString(2);
			}
		}catch (Exception e){
			Trace.info("Error : rFunction.ks_sectordesc:" +e);
			e.printStackTrace();
		}finally{
	    	try {
				if (rs != null) rs.close();
	    	}catch(Exception ex){
	    		Trace.info("Error : rFunction.ks_transtypedesc:" +ex);
				ex.printStackTrace();    			
	    	}
		}
		return(desc);
	}
			
    public static String ks_custtel(Connection conn,String custcode,
                                   int flag){
		// Only the first telephone column of the customer is read; "" when absent.
		String telno = "";
		ResultSet rs = null;
		try{
			KnSQL knsql1 = new KnSQL();
	  		knsql1.append("select firsttelno1 ");
  			knsql1.append("  from tct ");
  			knsql1.append(" where custcode = ?custcode ");
  			knsql1.setParameter("custcode",custcode);
  			rs = knsql1.executeQuery(conn);
			if( rs != null && rs.next() ) {
				telno = rs.getString(1);
			}                         	
		}catch (Exception e){
			Trace.info("Error : rFunction.ks_custtel:" +e);
			e.printStackTrace();
		}finally{
	    	try {
				if (rs != null) rs.close();
	    	}catch(Exception ex){
	    		Trace.info("Error : rFunction.ks_custtel:" +ex);
				ex.printStackTrace();    			
	    	}
		}        	             	
		return(telno);
		     	
	}	

//**************************************************************************
//					Customer Address
//**************************************************************************
    public static Vector ks_custaddr(Connection conn,String _custcode
				,String _doctype,int flag){
  					
		Vector v = new Vector();
  		String docaddr = null;
  		String d_addr1 = "";
  		String d_addr2 = "";
  		String d_addr3 = "";
  		String d_addr4 = "";
  		String d_addr5 = "";
  		String d_addr6 = "";		
  		String d_addr7 = "";
  		String d_addr8 = "";
  		KnSQL knsql1 = new KnSQL();
  		ResultSet rs = null;
  		try {
   			knsql1.append("select docaddr ");
   			knsql1.append("  from tctd ");
   			knsql1.append(" where custcode = ?custcode ");
		    knsql1.append("   and doctype  = ?doctype ");
		    knsql1.setParameter("custcode",_custcode);    
    		knsql1.setParameter("doctype",_doctype);
    				
			rs = knsql1.executeQuery(conn);
			if (rs != null && rs.next()) {
    			docaddr = rs.getString(1);
    		 } else {
    		 	// A customer without a tctd row for this doctype is treated as choosing the first
    		 	// address set.
    		 	docaddr = "1";
    	     }
   			// A null docaddr column throws here; the catch logs it and the empty vector is
   			// returned.
   			if( docaddr.equals("0") ) {
       			d_addr1 = compaddr1;
		    	d_addr2 = compaddr2;
    			d_addr3 = compaddr3;
    			d_addr4 = compzipcode;
    			d_addr5 = telno1;
   			 	d_addr6 = telno2;
    			d_addr7 = faxno1;
    			d_addr8 = faxno2;
   			} else { 

				// The same builder is reused for the tct read; the customer code is bound again
				// after clear.
				knsql1.clear();
   				knsql1.append("select firstaddr1,firstaddr2,firstaddr3, ");
   				knsql1.append("       firstzipcode,firsttelno1,firsttelno2,firstfaxno1,firstfaxno2, ");
   				knsql1.append("       secondaddr1,secondaddr2,secondaddr3,secondzipcode, ");
   				knsql1.append("       secondtelno1,secondtelno2,secondfaxno1,secondfaxno2, ");
   				knsql1.append("       thirdaddr1,thirdaddr2,thirdaddr3,thirdzipcode, ");
   				knsql1.append("       thirdtelno1,thirdtelno2,thirdfaxno1,thirdfaxno2 ");
   				knsql1.append("  from tct ");
   				knsql1.append(" where custcode = ?custcode ");
				knsql1.setParameter("custcode",_custcode);    				
   				rs = knsql1.executeQuery(conn);    
   				// An unknown customer leaves all eight parts empty, so the vector still holds
   				// eight "" entries.
   				if ( rs != null && rs.next() ) {
     				if( docaddr.equals("1") )
        			{     d_addr1 = rs.getString("firstaddr1");
			    		  d_addr2 = rs.getString("firstaddr2");
	    				  d_addr3 = rs.getString("firstaddr3");
	    				  d_addr4 = rs.getString("firstzipcode");
	    				  d_addr5 = rs.getString("firsttelno1");
    					  d_addr6 = rs.getString("firsttelno2");
    					  d_addr7 = rs.getString("firstfaxno1");
   						  d_addr8 = rs.getString("firstfaxno2");
                		} else if( docaddr.equals("2") )
        			{     d_addr1 = rs.getString("secondaddr1");
			    	      d_addr2 = rs.getString("secondaddr2");
    					  d_addr3 = rs.getString("secondaddr3");
    					  d_addr4 = rs.getString("secondzipcode");
   						  d_addr5 = rs.getString("secondtelno1");
   						  d_addr6 = rs.getString("secondtelno2");
   						  d_addr7 = rs.getString("secondfaxno1");
    					  d_addr8 = rs.getString("secondfaxno2");
            		} else if( docaddr.equals("3") ) 				  
        			{     d_addr1 = rs.getString("thirdaddr1");
			    		  d_addr2 = rs.getString("thirdaddr2");
	    				  d_addr3 = rs.getString("thirdaddr3");
	    				  d_addr4 = rs.getString("thirdzipcode");
    					  d_addr5 = rs.getString("thirdtelno1");
   						  d_addr6 = rs.getString("thirdtelno2");
						  d_addr7 = rs.getString("thirdfaxno1");
						  d_addr8 = rs.getString("thirdfaxno2"); 
					} else                                
        			{     d_addr1 = rs.getString("firstaddr1");
			    	      d_addr2 = rs.getString("firstaddr2");
			    		  d_addr3 = rs.getString("firstaddr3");
			    		  d_addr4 = rs.getString("firstzipcode");
			    		  d_addr5 = rs.getString("firsttelno1");
			    		  d_addr6 = rs.getString("firsttelno2");
			    		  d_addr7 = rs.getString("firstfaxno1");
			    		  d_addr8 = rs.getString("firstfaxno2");  
					}   
  					}    
  				}  
   
			// These adds are the last steps in the try, so the vector is either empty after an
			// earlier failure or holds all eight entries.
			v = addStrToVector(v, d_addr1);
			v = addStrToVector(v, d_addr2);
			v = addStrToVector(v, d_addr3);
			v = addStrToVector(v, d_addr4);
			v = addStrToVector(v, d_addr5);
			v = addStrToVector(v, d_addr6);
			v = addStrToVector(v, d_addr7);
			v = addStrToVector(v, d_addr8);
  		} catch (Exception e) {
    		Trace.info("Error : rFunction.ks_custaddr"+ e);
    		e.printStackTrace();
  		} finally {
    		try   {
      			if (rs != null) rs.close();
    		}catch (Exception ex)  {
      			Trace.info("Error : rFunction.ks_custaddr:" +ex );     			
    		}
  		}
  		// The finished vector is written to the debug trace on every call.
  		Trace.debug("rFunction.ks_custaddr: " + v);
  		return v;
    }
    
    /**
     * Appends str, or "" for null, and returns the same vector so callers can chain or ignore the
     * result; entries added here are never null.
     */
    public static Vector addStrToVector(Vector v1, String str) {
    	if (str == null) {
    		str = "";
    	}
		v1.addElement(str);
		return v1;
	}
	
	/**
	 * Looks up tbk by bankcheqcode and returns nine strings: bank code, branch code, bank English
	 * and Thai names, branch English and Thai names, bank and branch short names, company account
	 * number. Missing rows, null columns and failures give "" entries.
	 */
	public static Vector ks_bankcheqdesc(Connection conn, String _bankcheqcode, int flag) {
		String bankCode = "";
		String branchCode = "";
		String bankEname = "";
		String bankTname = "";
		String branchEname = "";
		String branchTname = "";
		String bankShortname = "";
		String branchShortname = "";
		String compAccno = "";
		
		ResultSet rs = null;
		try {
			KnSQL knsql1 = new KnSQL();	
			knsql1.append("select bankcode,bankbranchcode, ");
			knsql1.append("       bankename,banktname,bankbranchename,bankbranchtname, ");
			
	  		knsql1.append("       bankshortname,branchshortname,compaccno ");
  			knsql1.append("  from tbk ");
  			knsql1.append(" where bankcheqcode = ?bankcheqcode ");
				
  			knsql1.setParameter("bankcheqcode",_bankcheqcode);
  			
  			rs = knsql1.executeQuery(conn);
			if( rs != null && rs.next() ) {
				bankCode = rs.getString("bankcode");
				branchCode = rs.getString("bankbranchcode");
				bankEname = rs.getString("bankename");
				bankTname = rs.getString("banktname");
				branchEname = rs.getString("bankbranchename");
				branchTname = rs.getString("bankbranchtname");
				bankShortname = rs.getString("bankshortname");
				branchShortname = rs.getString("branchshortname");
				compAccno = rs.getString("compaccno");
			}
		} catch (Exception e) {
			Trace.info("Error : rFunction.ks_bankcheqdesc:" + e);
			e.printStackTrace();
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception ex) {
				Trace.info("Error : rFunction.ks_custaddr:" + ex);
			}
		}
		Vector vec = new Vector();
		addStrToVector(vec, bankCode);
		addStrToVector(vec, branchCode);
		addStrToVector(vec, bankEname);
		addStrToVector(vec, bankTname);
		addStrToVector(vec, branchEname);
		addStrToVector(vec, branchTname);
		addStrToVector(vec, bankShortname);
		addStrToVector(vec, branchShortname);
		addStrToVector(vec, compAccno);
		
		return vec;
	}

    /**
     * Returns a price for the share on closedate, or on its latest earlier tsp date when that day
     * has no row. flag 2 returns the bid price, 3 the offer price, any other flag the close price.
     */
    public static BigDecimal kd_closeprice(Connection conn,String sharecode,Date closedate,int  flag  ) {
		BigDecimal closeprice = BigDecimal.ZERO;
		BigDecimal bidprice = BigDecimal.ZERO;
		BigDecimal offerprice = BigDecimal.ZERO;
		ResultSet rs = null;
		ResultSet rs2 = null;				
		try {	
			KnSQL knsql1 = new KnSQL();
			knsql1.append("select closeprice,bidprice,offerprice  ");
    		knsql1.append("   from tsp  ");
			knsql1.append("  where sharecode = ?sharecode ");
			knsql1.append("    and closedate = ?closedate ");					
			knsql1.setParameter("sharecode",sharecode);
			knsql1.setParameter("closedate",closedate);
						

			// The fallback statement is built up front but runs only when the exact-date query
			// finds no row.
			KnSQL knsql2 = new KnSQL();
			knsql2.append("select closeprice,bidprice,offerprice  ");
  			knsql2.append("  from tsp  ");	
  			knsql2.append(" where sharecode  = ?sharecode ");
 			// The subquery picks the latest closedate not after the requested one for this share.
 			// Example: rows exist two and five days earlier but not on the day itself; the row
 			// from two days earlier is used.
 			knsql2.append("   and closedate = (select max(closedate)  ");
  			knsql2.append("  from tsp ");
  			knsql2.append(" where sharecode  = ?sharecode ");
  			knsql2.append("   and closedate <= ?closedate) ");
  					
 			knsql2.setParameter("sharecode",sharecode);
			knsql2.setParameter("closedate",closedate);
										
			rs = knsql1.executeQuery(conn);
			if( rs != null && rs.next() ) {				
				closeprice = rs.getBigDecimal(1);
				bidprice = rs.getBigDecimal(2);
				offerprice = rs.getBigDecimal(3);
			} else {
				rs2 = knsql2.executeQuery(conn);			
				if( rs2 != null && rs2.next() ) {	
					closeprice = rs2.getBigDecimal(1);
					bidprice = rs2.getBigDecimal(2);
					offerprice = rs2.getBigDecimal(3);
				}	
			}
		}catch (Exception e) {
			Trace.info("Error : rFunction.kd_closeprice:" +e );
			e.printStackTrace();
	  	}finally {
	    	try {
	      		if (rs != null) rs.close();
	      		if (rs2 != null) rs2.close();
	    	}catch (Exception ex) {
	      		Trace.info("Error : rFunction.kd_closeprice:" +ex );
	      		ex.printStackTrace();     			
	    	}
	}		                                      
		// Prices are chosen after the finally block, so a failed query returns the zero start
		// values through these checks.
		if( flag == 2 ) {  	// bidprice
	  		bidprice = nulltozero(bidprice);
			// A null or zero bid is reported as zero rather than falling back to the close price;
			// the offer branch behaves the same way.
			if(bidprice.compareTo(BigDecimal.ZERO) == 0 ) {
				closeprice = nulltozero(closeprice);
				return(BigDecimal.ZERO);
			} else {	
			  	return(bidprice);
			}	
		} else if(flag == 3) { //offerprice
		  	offerprice = nulltozero(offerprice);
		  	if(offerprice.compareTo(BigDecimal.ZERO) == 0 ) {
				closeprice = nulltozero(closeprice);
				return(BigDecimal.ZERO);
		  	} else {	
			  	return(offerprice);
		  	}	
		}
  			
		else {		// closeprice = default
	  		// A null close price from the row becomes zero.
	  		if(closeprice == null )
	   			return(BigDecimal.ZERO); 
	  		else
	    		return(closeprice);
		}
	} 
	/**
	 * True only when the share's tst board column equals "U"; an unknown share, a null board or an
	 * error gives false.
	 */
	public static boolean kb_is_ttf (	Connection conn
					,String _sharecode){													
		boolean flag = false;
		ResultSet rs = null;
		try {	
			KnSQL knsql1 = new KnSQL();
			knsql1.append("select board from tst ");
			knsql1.append(" where sharecode = ?sharecode ");
			knsql1.setParameter("sharecode",_sharecode);
			rs=knsql1.executeQuery(conn);
			if( rs!=null && rs.next()){
				String tboard = rs.getString(1);
				if(tboard != null  && tboard.equals("U")==true){
					flag = true;
				}				
			}
		}catch (Exception e){
			Trace.info("Error : rFunction.kb_is_ttf:" +e);
			e.printStackTrace();
		}finally {
	    	try {
	      		if (rs != null) rs.close();
	    	}catch (Exception ex) {
	      		Trace.info("Error : rFunction.kb_is_ttf:" +ex);
	      		ex.printStackTrace();     			
	    	}
		}
		return flag;
	}
    /**
     * Finds a tax rate in three steps, each used only when the earlier ones found none: the newest
     * ttr row for this customer, then the newest row for the customer's tct nationcode and
     * personcode under custcode '00000000', then the same with nationcode "999". A rate still
     * missing becomes zero.
     */
    public static BigDecimal kd_taxrate(Connection conn,String pcode,Date pdate,String ptaxtype ) {

		String tnationcode = null;
		String tpersoncode = null;
		BigDecimal taxrate = null;
		ResultSet rs = null;
		try {	
			KnSQL knsql1 = new KnSQL();
			knsql1.append("select taxrate,effdate ");
			knsql1.append("  from ttr ");
			knsql1.append(" where taxtype    = ?taxtype ");
			knsql1.append("   and effdate   <= ?pdate ");
			knsql1.append("   and custcode   = ?custcode ");
			// Newest effective row first; only its rate is taken.
			knsql1.append(" order by effdate desc ");	
				
			knsql1.setParameter("taxtype",ptaxtype);
			knsql1.setParameter("pdate",pdate);
			knsql1.setParameter("custcode",pcode);
												
			rs = knsql1.executeQuery(conn);
			if( rs!= null && rs.next() )
				taxrate = rs.getBigDecimal(1);

			if( taxrate == null ) {
				knsql1.clear();
				knsql1.append("select nationcode,personcode ");
				knsql1.append("  from tct ");
				knsql1.append(" where custcode = ?custcode ");
				knsql1.setParameter("custcode",pcode);
										
				rs = knsql1.executeQuery(conn);    		
				// If tct has no row for the customer, nationcode and personcode stay null and are
				// bound as null in the next query.
				if( rs != null && rs.next() ) {
					tnationcode = rs.getString(1);
					tpersoncode = rs.getString(2);
				}
				rs.close();	
				
				knsql1.clear();
				knsql1.append("select taxrate,effdate ");
				knsql1.append("  from ttr ");
				knsql1.append(" where taxtype    = ?taxtype ");
				knsql1.append("   and effdate   <= ?pdate ");
				knsql1.append("   and nationcode = ?nationcode ");
				knsql1.append("   and personcode = ?personcode ");
				knsql1.append("   and custcode   = '00000000' ");
				knsql1.append(" order by effdate desc ");	
						
				knsql1.setParameter("taxtype",ptaxtype);
				knsql1.setParameter("pdate",pdate);
				knsql1.setParameter("nationcode",tnationcode);
				knsql1.setParameter("personcode",tpersoncode);
														
				rs = knsql1.executeQuery(conn);
				if( rs != null && rs.next() )
					taxrate = rs.getBigDecimal(1);		

				// The statement text from the previous step is kept; only the parameters are bound
				// again, now with nationcode "999".
				if(taxrate == null) {
					knsql1.setParameter("taxtype",ptaxtype);
					knsql1.setParameter("pdate",pdate);
					knsql1.setParameter("nationcode","999");
					knsql1.setParameter("personcode",tpersoncode);
															
					rs = knsql1.executeQuery(conn);
					if( rs != null && rs.next() )
						taxrate = rs.getBigDecimal(1);
				}
			}
				
			// nulltozero sits inside the try, so an exception skips it and the method can return
			// null.
			taxrate = nulltozero(taxrate);			
		}catch (Exception e) {
			Trace.info("Error : rFunction.kd_taxrate:" +e );
			e.printStackTrace();
		}finally {
	    	try {
	      		if (rs != null) rs.close();
	    	}catch (Exception ex) {
	      		Trace.info("Error : rFunction.kd_taxrate:" +ex );
	      		ex.printStackTrace();     			
	    	}
		}		
		return taxrate;		
	}
	
    /**
     * Computes the last number of a run of no numbers starting at startno, as startno + no - 1,
     * and left-pads it with zeros to startno's length. Example: "000123" with no 10 gives 132,
     * padded to "000132". A non-numeric startno throws to the caller.
     */
    public static String ks_endcerno(String startno,int no,int flag ) {

   
		int len  = startno.length();
		BigDecimal k = new BigDecimal(startno);
		BigDecimal j = k.add(new BigDecimal(no)).subtract(BigDecimal.ONE);
		String endno = bformat.formatDecimal(j,"#0");
		
		int k2;
		for(k2 = endno.length();k2 < len;k2++)
			endno = "0" + endno;
		// When the sum has more digits than startno, k2 holds its length and this loop prepends
		// one zero per extra digit: "99" with no 2 gives 100 and the result "0100".
		for( ;len < k2 ; len++)
			endno = "0" + endno;
		return endno;
	}	
	
    /**
     * False for a null element; otherwise the answer of butil.isInset(element, setstr).
     */
    public static boolean kb_inset(String setstr,String element ) {
		boolean _result= false;
		    
		if (element != null && butil.isInset(element,setstr))
			_result = true;
   		return _result;
	}     

	/**
	 * Name from tsdm: flag 0 and 1 pick the first two columns, any other flag the short name.
	 */
	public static String ks_sdmdesc(Connection conn,String sdcsubmember,int flag) {

		String desc = "";
		ResultSet rs = null;    
  		try {    
   			KnSQL knsql1 = new KnSQL(); 
   			knsql1.append("select ename,tname,shortname ");
   			knsql1.append("  from tsdm ");
   			knsql1.append(" where sdcsubmember = ?sdcsubmember ");
   			knsql1.setParameter("sdcsubmember",sdcsubmember);   			
   			
   			rs = knsql1.executeQuery(conn);
			if( rs != null && rs.next() ){                 	
				if( flag == 0 ) {         	
          			desc = rs.getString(1);                 	
          		} else if ( flag == 1 ) { 	
         			desc = rs.getString(2);                 	                            	
         		} else { 					
        			desc = rs.getString(3);                 	                            	      	
        		}	
			}
        }catch (Exception e){
			Trace.info("Error : rFunction.ks_sdmdesc:" +e);
			e.printStackTrace();
		}finally{
	    	try {
				if (rs != null) rs.close();
	    	}catch(Exception ex){
	    		Trace.info("Error : rFunction.ks_sdmdesc:" +ex);
				ex.printStackTrace();    			
	    	}	
       	} 	
		return(desc);	
	}	

    /**
     * Share name through the tst to tmst shareid join; flag 1 gives the second column, every other
     * flag the first.
     */
    public static String ks_sharedesc(Connection conn,String sharecode,int flag) {

		String desc = "";
		ResultSet rs = null;       
	
  		try {        
   			KnSQL knsql1 = new KnSQL();
   			knsql1.append("select b.shareename,b.sharetname ");
   			knsql1.append("  from tst a,tmst b ");
   			knsql1.append(" where a.sharecode = ?sharecode ");
   			knsql1.append("   and a.shareid   = b.shareid ");
   			knsql1.setParameter("sharecode",sharecode);
   			
   			rs = knsql1.executeQuery(conn);
			if( rs != null && rs.next() ){
    			if( flag == 0 ) {         	
		    		desc = rs.getString(1);                     
		    	} else if ( flag == 1 ) { 	
        			desc = rs.getString(2);                 	                            	 
        		} else {
        			desc = rs.getString(1);
        		}
			} 	
        } catch (Exception e) {
			Trace.info("Error : rFunction.ks_sharedesc:" +e);
			e.printStackTrace();
		}finally {
	    	try {
				if (rs != null) rs.close();
	    	}catch(Exception ex){
	    		Trace.info("Error : rFunction.ks_sdmdesc:" +ex);
				ex.printStackTrace();    			
	    	}	
      	} 
		return(desc);
	}	

    /**
     * The code "ZZ" answers with fixed text and no query; other codes read tqc for flag 0 or 1 and
     * give "" otherwise. A null _code throws to the caller because the check runs before the try.
     */
    public static String ks_chqcond(Connection conn,String _code,
                                   int flag){
		String desc = "";
		ResultSet rs = null;
    	if (_code.equals("ZZ")) {
      		desc = "Account not found in Text";  
     	} else {
  			try {
   				KnSQL knsql1 = new KnSQL();	
   				knsql1.append("select cheqename,cheqtname ");
   				knsql1.append("  from tqc ");
   				knsql1.append(" where cheqcond = ?cheqcond ");
   				knsql1.setParameter("cheqcond",_code);	   				
   				rs = knsql1.executeQuery(conn);
	   			if( rs != null && rs.next() ){
    				if( flag == 0 ) {         	
	       				desc = rs.getString(1);                 	
	            	} else if ( flag == 1 ) { 	
         				desc = rs.getString(2);                 	                            	
         			}	
   				} 	
    		} catch (Exception e) {
				Trace.info("Error : rFunction.ks_chqcond:" +e);
				e.printStackTrace();
			}finally {
	    		try {
					if (rs != null) rs.close();
	    		}catch(Exception ex){
	    			Trace.info("Error : rFunction.ks_chqcond:" +ex);
					ex.printStackTrace();    			
	    		}	
     		}	 
    	}    
		return(desc);                                      
	}	

	/**
	 * Returns four strings from the customer's tct row: bankacctype, bankaccno, bankcode,
	 * bankbranchcode, with "" for anything missing.
	 */
	public static Vector ks_cust_bankacc(Connection conn, String _custcode) {
		String bankacctype = "";
		String bankaccno = "";
		String bankcode = "";
		String bankbranchcode = "";

		ResultSet rs = null;
		try {
			KnSQL knsql1 = new KnSQL();
			knsql1.append("select bankacctype,bankaccno,bankcode,bankbranchcode ");
			knsql1.append("  from tct ");
			knsql1.append(" where custcode = ?custcode ");	
			knsql1.setParameter("custcode",_custcode);
			
			rs = knsql1.executeQuery(conn);
			if( rs != null && rs.next() ) {
				bankacctype = rs.getString(1);
				bankaccno = rs.getString(2);
				bankcode = rs.getString(3);
				bankbranchcode = rs.getString(4);
			}
		} catch (Exception e) {
			Trace.info("Error : rFunction.ks_cust_bankacc:" + e);
			e.printStackTrace();
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception ex) {
				Trace.info("Error : rFunction.ks_cust_bankacc:" + ex);
				ex.printStackTrace();
			}
		}
		Vector vec = new Vector();
		addStrToVector(vec, bankacctype);
		addStrToVector(vec, bankaccno);
		addStrToVector(vec, bankcode);
		addStrToVector(vec, bankbranchcode); 
		
		return vec;
	}
	

	/**
	 * Finds the tpsv valuefactor by trying six key combinations in order and stopping at the first
	 * hit: the share, then the market code, first for the given account and customer, then for the
	 * given account with custcode '00000000', then for account "0" with that custcode.
	 */
	public static BigDecimal kd_pledgerisk (Connection conn,String xchgmkt
								,String sharecode,String custacct,String custcode,String _pdate) {
		
		String _custcode_tmp = "00000000";
		String _custacct_tmp = "0";
		BigDecimal valuefactor = new BigDecimal(100);
		
		String mktname;
		// xchgmkt "1" maps to market code "000SET", any other value to "000BSDC"; a null xchgmkt
		// throws to the caller.
		if(xchgmkt.equals("1")==true)
			mktname = "000SET";
		else
			mktname= "000BSDC";	
		
		// The starting 100 is replaced by this first result, so when all six lookups miss the
		// method returns null.
		valuefactor = getvaluefactor(conn, sharecode, custacct, custcode, _pdate);
		
		if(valuefactor==null)
			valuefactor = getvaluefactor(conn, mktname, custacct, custcode, _pdate);
		
		if(valuefactor==null)
			valuefactor = getvaluefactor(conn, sharecode, custacct, _custcode_tmp, _pdate);
			
		if(valuefactor==null)
			valuefactor = getvaluefactor(conn, mktname, custacct, _custcode_tmp, _pdate);
			
		if(valuefactor==null)
			valuefactor = getvaluefactor(conn, sharecode, _custacct_tmp, _custcode_tmp, _pdate);
						
		if(valuefactor==null)
			valuefactor = getvaluefactor(conn, mktname, _custacct_tmp, _custcode_tmp, _pdate);	
		
		return valuefactor;
	}
	
	/**
	 * A tpsv row counts when _pdate lies between its effdate and enddate inclusive; returns null
	 * when none does, when the column is null or on failure.
	 */
	private static BigDecimal getvaluefactor (Connection conn
				,String sharecode,String custacct,String custcode,String _pdate) {
			
		BigDecimal valuefactor = null;
		ResultSet rs = null;		
		try {
			KnSQL knsql1 = new KnSQL();
			knsql1.append("select valuefactor from tpsv ");
			knsql1.append(" where sharecode = ?sharecode ");	
			knsql1.append("   and custacct  = ?custacct ");	
			knsql1.append("   and custcode  = ?custcode ");	
			knsql1.append("   and effdate  <= ?pdate ");	
			knsql1.append("   and enddate  >= ?pdate ");	
		
			knsql1.setParameter("sharecode",sharecode);
			knsql1.setParameter("custacct",custacct);
			knsql1.setParameter("custcode",custcode);
			knsql1.setParameter("pdate",_pdate);
			rs = knsql1.executeQuery(conn);
			if(rs != null && rs.next() ){
				valuefactor = rs.getBigDecimal(1);
			} 
		}catch (Exception e){
			Trace.info("Error : rFunction.getvaluefactor:" +e);
			e.printStackTrace();
		}finally{
	    	try {
				if (rs != null) rs.close();
	    	}catch(Exception ex){
	    		Trace.info("Error : rFunction.getvaluefactor:" +ex);
				ex.printStackTrace();    			
	    	}							
		}
		return valuefactor;
	}	
	
	/**
	 * Returns a base interest rate plus a customer adjustment for pDATE, each from the first row
	 * active on that date and counted as zero when missing. Example: a base intrate1 of 5 and an
	 * adjustment of 0.5 give 5.5.
	 */
	public static BigDecimal kd_cust_rate(Connection conn,String ptype
			,String pcode,Date pDATE,String flag) {

			BigDecimal ret_rate = BigDecimal.ZERO;
			BigDecimal adj_rate = BigDecimal.ZERO;
			ResultSet rs = null;
			// The rate type is the first character of the trimmed flag; an empty or null flag
			// throws here, before the try.
			String pintype = flag.trim().substring(0,1);
			String basecustacct = "0";
			// The base row uses account ptype only when flag is exactly "7" and ptype is outside
			// "1,7,9,H,I"; every other case uses account "0".
			if(butil.isInset(ptype,"1,7,9,H,I") == false && flag.equals("7") == true)	
				basecustacct = ptype;
			else					
				basecustacct = "0";

			try {
						
				KnSQL knsql1 = new KnSQL();
  				// Account types in KN_FUTURES_ACCTYPE read tir3 with rate type "D" and base
  				// account "F", replacing the flag-derived type.
  				if( butil.isInset(ptype,KN_FUTURES_ACCTYPE) == true ) {
					pintype = "D";
					knsql1.clear();
					knsql1.append("select intrate1 ");
					knsql1.append("  from tir3 ");
					knsql1.append(" where inttype  = ?inttype ");
					knsql1.append("   and custacct = ?custacct ");
					knsql1.append("   and custcode = ?custcode ");
					knsql1.append("   and effdate <= ?pdate ");
					knsql1.append("   and enddate >= ?pdate ");

					knsql1.setParameter("inttype",pintype);
					knsql1.setParameter("custacct","F");
					knsql1.setParameter("custcode","00000000");
					knsql1.setParameter("pdate",pDATE);
					rs = knsql1.executeQuery(conn);
					if ( rs!= null && rs.next() ) {
						ret_rate = rs.getBigDecimal(1);
					}
					rs.close();

					// The second query reuses the same text with the customer's own account type
					// and code, giving the adjustment row.
					knsql1.setParameter("inttype",pintype);
					knsql1.setParameter("custacct",ptype);
					knsql1.setParameter("custcode",pcode);
					knsql1.setParameter("pdate",pDATE);
					rs = knsql1.executeQuery(conn);
					if ( rs!= null && rs.next() ) {
						adj_rate = rs.getBigDecimal(1);
					}
					rs.close();
  				} else {
					knsql1.clear();
					knsql1.append("select intrate1 ");
					knsql1.append("  from tir ");
					knsql1.append(" where inttype  = ?inttype ");
					knsql1.append("   and custacct = ?custacct ");
					knsql1.append("   and custcode = ?custcode ");
					knsql1.append("   and effdate <= ?pdate ");
					knsql1.append("   and enddate >= ?pdate ");

					knsql1.setParameter("inttype",pintype);
					knsql1.setParameter("custacct",basecustacct);
					knsql1.setParameter("custcode","00000000");
					knsql1.setParameter("pdate",pDATE);
					rs = knsql1.executeQuery(conn);
					if ( rs!= null && rs.next() ) {
						ret_rate = rs.getBigDecimal(1);
					}
					rs.close();

					knsql1.setParameter("inttype",pintype);
					knsql1.setParameter("custacct",ptype);
					knsql1.setParameter("custcode",pcode);
					knsql1.setParameter("pdate",pDATE);
					rs = knsql1.executeQuery(conn);
					if ( rs!= null && rs.next() ) {
						adj_rate = rs.getBigDecimal(1);
					}
					rs.close();
  				}
  				adj_rate = nulltozero(adj_rate);
  				// Base plus adjustment; an exception earlier returns zero or the base rate read so
  				// far.
  				ret_rate = nulltozero(ret_rate).add(adj_rate);
    		} catch (Exception e) {
      			Trace.info("Error : rFunction.kd_cust_rate:" +e);
      			e.printStackTrace();
    		} finally {
      			try {
        			if (rs != null) rs.close();
      			} catch (Exception ex) {
        			Trace.info("Error : rFunction.kd_cust_rate:" +ex);
        			ex.printStackTrace();     			
      			}     	
    		}		 
			return ret_rate ;
		
	} 	

	/**
	 * Walks the tmct rules for _repname, all fields when _field is 0 or one field otherwise,
	 * sorted by repfield then sign, and returns the first repfield whose last matching rule has
	 * sign "+"; 0 when none does or on failure.
	 */
	public static int kb_cust_repfield(Connection conn, String _custtype, String _nationcode
			, String _personcode, String _occpcode, String _custcode, String _subtype, String _repname, int _field) {
		boolean _result = false;
		int _repfield = -1;
		String l_custtype = "";
		String l_nationcode = "";
		String l_personcode = "";
		String l_occpcode = "";
		String l_custcode = "";
		String l_subtype = "";
		int l_repfield = -1;

		ResultSet rs = null;
		try {
			KnSQL knsql1 = new KnSQL();
			knsql1.append("select * ");
			knsql1.append("  from tmct ");
			knsql1.append(" where repname = ?repname ");
			// Binding the same value to both placeholders makes 0 a wildcard for the field filter.
			knsql1.append("   and (0 = ?field or repfield = ?field) ");
			knsql1.append(" order by repfield,sign ");

			knsql1.setParameter("repname", _repname);
			knsql1.setParameter("field", _field);

			rs = knsql1.executeQuery(conn);
			while ( rs.next() ) {
				l_repfield = rs.getInt("repfield");
				l_custtype = rs.getString("custtype");
				l_nationcode = rs.getString("nationcode");
				l_personcode = rs.getString("personcode");
				l_occpcode = rs.getString("occpcode");
				l_custcode = rs.getString("custcode");
				l_subtype = rs.getString("subtype");
				// Reaching a new repfield while the previous group ended positive returns that
				// previous repfield at once, before the new row is tested.
				if (_repfield != l_repfield && _result) return _repfield;

				// Each rule column is a set tested with butil.isInset or the wildcard "X";
				// occpcode uses kb_occp_inset patterns instead. A matching rule sets the result
				// from its sign, so a later matching row in the same group overrides an earlier
				// one. Example: repfield 1 has a matching "+" rule, then the first repfield 2 row
				// arrives and 1 is returned.
				if (  ( butil.isInset(_custtype,  l_custtype)   || l_custtype.toUpperCase().trim().equals("X") )
					&&(butil.isInset(_nationcode, l_nationcode) || l_nationcode.toUpperCase().trim().equals("X") )
					&&(butil.isInset(_personcode, l_personcode) || l_personcode.toUpperCase().trim().equals("X") )
					&&(l_occpcode.toUpperCase().trim().equals("X") || kb_occp_inset(l_occpcode, _occpcode) )
					&&(butil.isInset(_custcode,   l_custcode)  	|| l_custcode.toUpperCase().trim().equals("X") )
					&&(butil.isInset(_subtype,    l_subtype)  	|| l_subtype.toUpperCase().trim().equals("X") )
					)
				{
					if ( rs.getString("sign").trim().equals("+")) _result = true;
					else _result = false;
				}
				// Remembered so the next row can tell when the group changes.
				_repfield = l_repfield;
			}
			rs.close();
		} catch (Exception e) {
			Trace.info("Error : rFunction.kb_cust_repfield:" + e);
			e.printStackTrace();
		} finally {
			try {
				if (rs != null)	rs.close();
			} catch (Exception ex) {
				Trace.info("Error : rFunction.kb_cust_repfield:" + ex);
				ex.printStackTrace();
			}
		}
		// After the last row, a positive last group returns its repfield.
		if (_result) return _repfield;
		else return 0;
	}

	/**
	 * Reads _str as 3-character entries separated by one character each, for example "12X,3XX".
	 * Its length must be 3, 7, 11 and so on, or the last substring throws. For _str "12X,3XX" and
	 * _element "125", the first entry has one X and its first two characters equal "12", so the
	 * result is true. An entry without X must equal _element. A match is never reset by a later
	 * entry.
	 */
	public static boolean kb_occp_inset(String _str,String _element ) {
		
		String sub = null;
		int i = 0;
		int k = 0;
		int kcount = 0;
		boolean _result= false;

		// i moves by four per pass (i+=3 then i++), over one three-character entry and its
		// separator.
		for( i=1;i<=_str.length();i+=3,i++){
			sub = _str.substring((i-1),(i+2));
			kcount = 0;
			for( k=1;k<=sub.length();k++){
				if( sub.substring((k-1),k).trim().equals("X") )
					kcount++;
			}
				
			// One X: the first two entry characters, trimmed, must equal the first two of
			// _element, so _element needs at least two characters here.
			if( kcount == 1 ) {	// Alphanumberic = X  X    Word		
				if(sub.substring(0,2).trim().equals(_element.substring(0,2)))
					_result = true;
			} else if( kcount == 2 ){
				if(sub.substring(0,1).trim().equals(_element.substring(0,1))) 	//Number = X X
					_result = true;			
			} else if(sub.trim().equals(_element)) 	//Number= X X X alphanumberic X X times
				_result = true;	
						
		}		
		return _result;
	}
	/**
	 * Returns a map with initialrate, callpn and forcesell for a margin account. The newest tml
	 * row for market and account effective on _effdate gives company rates for _flag 1 and
	 * standard rates for any other _flag; a tcmr row active on that date for the account and
	 * customer adds its adjustments.
	 */
	public static HashMap ki_marginlevel(Connection conn, String _custacct, String _custcode
												,String _xchgmkt,java.util.Date _effdate,int _flag) {
		
		BigDecimal std_initialrate = BigDecimal.ZERO;
  		BigDecimal std_callrate = BigDecimal.ZERO;
  		BigDecimal std_forcesellrate = BigDecimal.ZERO;
  
  		BigDecimal comp_initialrate = BigDecimal.ZERO;
  		BigDecimal comp_callrate = BigDecimal.ZERO;
  		BigDecimal comp_forcesellrate = BigDecimal.ZERO;
  	
  		BigDecimal initialrate = BigDecimal.ZERO;
  		BigDecimal callpn = BigDecimal.ZERO;
  		BigDecimal forcesell = BigDecimal.ZERO;
		
  		ResultSet rs = null;
  		try {
  			KnSQL knsql1 = new KnSQL();
   			knsql1.append("select * ");
   			knsql1.append("  from tml ");
   			knsql1.append(" where effdate <= ?effdate ");
   			knsql1.append("   and xchgmkt  = ?xchgmkt ");
   			knsql1.append("   and custacct = ?custacct ");
   			knsql1.append(" order by effdate desc ");
   			
   			knsql1.setParameter("effdate",_effdate);
   			knsql1.setParameter("xchgmkt",_xchgmkt);
   			knsql1.setParameter("custacct",_custacct);
   			rs = knsql1.executeQuery(conn);
   			if ( rs != null && rs.next() ) {
   				// Base rates are read with getInt, so they enter as whole numbers; no tml row
   				// leaves all three at zero.
   				std_initialrate 	= new BigDecimal(rs.getInt("std_initialrate"));
   				std_callrate 		= new BigDecimal(rs.getInt("std_callrate"));
    			std_forcesellrate 	= new BigDecimal(rs.getInt("std_forcesellrate"));
   				comp_initialrate 	= new BigDecimal(rs.getInt("comp_initialrate"));
    			comp_callrate 		= new BigDecimal(rs.getInt("comp_callrate"));
    			comp_forcesellrate 	= new BigDecimal(rs.getInt("comp_forcesellrate"));
   			}    
   			rs.close();	
  	
			if(_flag == 0) {  			
    			initialrate = std_initialrate;
    			callpn 		= std_callrate; 
    			forcesell 	= std_forcesellrate;
			} else if(_flag == 1) { 
    			initialrate = comp_initialrate; 
    			callpn 		= comp_callrate; 
    			forcesell 	= comp_forcesellrate;
			} else { 
    			initialrate = std_initialrate;
    			callpn 		= std_callrate;
    			forcesell 	= std_forcesellrate;
   			}
  
   			knsql1.clear();
   			knsql1.append("select * ");
   			knsql1.append("  from tcmr ");
   			knsql1.append(" where custacct = ?custacct ");
   			knsql1.append("   and custcode = ?custcode ");
   			knsql1.append("   and effdate <= ?effdate ");
   			knsql1.append("   and enddate >= ?effdate ");
   			knsql1.setParameter("custacct",_custacct);
   			knsql1.setParameter("custcode",_custcode);
   			knsql1.setParameter("effdate",_effdate);
   			rs = knsql1.executeQuery(conn);
   			if(rs != null && rs.next()) {			
				// Example: a standard initial rate of 50 with an adjustinitialrate of 10 gives 60.
				// A null adjustment makes add throw; the catch logs it and the map holds the rates
				// set so far.
				initialrate 	=  initialrate.add(rs.getBigDecimal("adjustinitialrate"));
 				callpn 			=  callpn.add(	   rs.getBigDecimal("adjustcallrate"));
 				forcesell 	= 	  forcesell.add(   rs.getBigDecimal("adjforcesellrate"));
 			}
 			rs.close();
		} catch (Exception e) {
 			Trace.info("Error : rFunction.ki_marginlevel:" +e);
 			e.printStackTrace();
		}finally {	
    	try {
      		if (rs != null) rs.close();
    	}catch (Exception ex) {
      		Trace.info("Error : rFunction.ki_marginlevel:" +ex);
      		ex.printStackTrace();     			
    		}
		}		
		// The map is built after the finally block, so it always holds all three keys, zero when
		// nothing was read.
		HashMap _hash = new HashMap();
		_hash.put("initialrate",initialrate);
		_hash.put("callpn",callpn);
		_hash.put("forcesell",forcesell);		
		return _hash;
	}

    /**
     * Returns tnvtf.longshare for the share, or _sharecode itself when that is missing, blank or
     * unreadable.
     */
    public static String ks_longsharename(Connection conn, String _sharecode) {
		String longname = null;
		ResultSet rs = null;		
		try {
			KnSQL knsql1 = new KnSQL();
			knsql1.append("select longshare ");
			knsql1.append("  from tnvtf ");
			knsql1.append(" where sharecode = ?sharecode ");	
			knsql1.setParameter("sharecode",_sharecode);
			
			rs = knsql1.executeQuery(conn);
			if( rs != null && rs.next() ) {         	
				longname = rs.getString(1);                 	
			}
		}catch (Exception e){
			Trace.info("Error : rFunction.ks_longsharename:" +e);
			e.printStackTrace();
		}finally{
					
	    	try {
	      		if (rs != null) rs.close();
	    	}catch(Exception ex){
	    		Trace.info("Error : rFunction.ks_longsharename:" +ex);
				ex.printStackTrace();    			
	    	}
		}
		if ( longname == null || longname.trim().length() == 0) longname = _sharecode;
		return longname;
	}															

	/**
	 * Returns zero for null; otherwise returns the same object.
	 */
	public static BigDecimal nulltozero(BigDecimal value) {
        if (value == null) {
            value = BigDecimal.ZERO;
        }
        return value;
    }
	
	/**
	 * ks_convtext
	 * @param _text ตัว Text ที่ต้องการ
	 * @return Query format : ('Text')
	 */
	public static String ks_convtext(String _text) {
        // A null or blank text gives "('')"; otherwise the text passed through
        // BeanUtility.getFilterQoute is wrapped in parentheses.
        if (_text == null || _text.trim().equals("")) {
            return "('')";
        }
		return "(" + BeanUtility.getFilterQoute(_text) + ")";
	}	
	
	/**
	 * Converts the helper's last-day-of-month result into java.sql.Date.
	 */
	public static Date kd_lastdateofmonth(Date _pdate) {
		return new Date(butil.getLastDateOfMonth(_pdate).getTime());
	}										
}
