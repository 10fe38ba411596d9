-- Schema of the stand-in database (H2) for the production broker database.
create table tso (mktid varchar(10), share varchar(20), unit decimal(18,2), price decimal(18,4), effdate date, sharename varchar(100));
create table ttso001 (orderno varchar(20), account varchar(20), name varchar(100));
create table tcc (systemdate date, compename varchar(100), brokflag varchar(10), hosttype varchar(10), comptname varchar(100), compid varchar(10),
  compaddr1 varchar(100), compaddr2 varchar(100), compaddr3 varchar(100), compzipcode varchar(10),
  telno1 varchar(20), telno2 varchar(20), faxno1 varchar(20), faxno2 varchar(20), comptaxid varchar(20), compaccno1 varchar(20), compaccno2 varchar(20),
  mktpriceflag varchar(10));
-- Tables that rlib.ReportFunction reads.
create table tcc2 (category varchar(20), colname varchar(30), colval varchar(100), effdate date);
create table jcc2 (category varchar(20), colname varchar(30), colval varchar(100), effdate date);
create table tcc3 (category varchar(20), colname varchar(30), colval varchar(100), effdate date);
create view systables as select lower(t.table_name) tabname,
  (select count(*) from information_schema.columns c where c.table_schema = t.table_schema and c.table_name = t.table_name) ncols
  from information_schema.tables t where t.table_schema = current_schema;
create table tlc (loctype varchar(2), loccode varchar(10), locename varchar(100), loctname varchar(100));
create table tct (custcode varchar(20), custtype varchar(2), titlecode varchar(5), etitle varchar(20), ename varchar(100), esurname varchar(100),
  ttitle varchar(20), tname varchar(100), tsurname varchar(100), frontcusttype varchar(5), mktid varchar(10), nationcode varchar(5), personcode varchar(5),
  firstaddr1 varchar(100), firstaddr2 varchar(100), firstaddr3 varchar(100), firstzipcode varchar(10),
  firsttelno1 varchar(20), firsttelno2 varchar(20), firstfaxno1 varchar(20), firstfaxno2 varchar(20),
  secondaddr1 varchar(100), secondaddr2 varchar(100), secondaddr3 varchar(100), secondzipcode varchar(10),
  secondtelno1 varchar(20), secondtelno2 varchar(20), secondfaxno1 varchar(20), secondfaxno2 varchar(20),
  thirdaddr1 varchar(100), thirdaddr2 varchar(100), thirdaddr3 varchar(100), thirdzipcode varchar(10),
  thirdtelno1 varchar(20), thirdtelno2 varchar(20), thirdfaxno1 varchar(20), thirdfaxno2 varchar(20),
  bankacctype varchar(5), bankaccno varchar(20), bankcode varchar(10), bankbranchcode varchar(10));
create table tctd (custcode varchar(20), doctype varchar(5), docaddr varchar(2), docmsgroute varchar(5));
create table trout (docmsgroute varchar(5), ename varchar(100), tname varchar(100));
create table tst (sharecode varchar(20), shareid varchar(20), board varchar(2));
create table tmst (shareid varchar(20), xchgmkt varchar(5), shareename varchar(100), sharetname varchar(100));
create table tust (userid varchar(20), xchgmkt varchar(5), traderid varchar(20));
create table thd (holidaydate date);
create table txmkt (xchgmkt varchar(5), symbol varchar(10), xchgmktename varchar(100), xchgmkttname varchar(100), xchgmktsname varchar(20));
create table tpy (paytype varchar(5), subtype varchar(2), description varchar(100));
create table tus (userid varchar(20), userename varchar(100), usertname varchar(100));
create table tvr (effdate date, vatrate decimal(9,4));
create table tnat (nationcode varchar(5), nationename varchar(100), nationtname varchar(100));
create table tpt (personcode varchar(5), personename varchar(100), persontname varchar(100));
create table toc (occpcode varchar(5), occpename varchar(100), occptname varchar(100));
create table tcty (ctycode varchar(5), ctyename varchar(100), ctytname varchar(100));
create table tpp (purposecode varchar(5), purposeename varchar(100), purposetname varchar(100));
create table tzc (zipcode varchar(10), zipename varchar(100), ziptname varchar(100));
create table tcu (tableclass varchar(10), reftype varchar(10), purpose varchar(10), "DESC" varchar(100));
create table tbk (bankcode varchar(10), bankbranchcode varchar(10), bankcheqcode varchar(10), bankename varchar(100), banktname varchar(100),
  bankshortname varchar(20), bankbranchename varchar(100), bankbranchtname varchar(100), branchshortname varchar(20), compaccno varchar(20));
create table ttm (teamid varchar(10), teamename varchar(100), teamtname varchar(100));
create table tty (transtype1 varchar(1), transtype2 varchar(1), description varchar(100));
create table tsts (sectorcode varchar(10), sectorename varchar(100), sectortname varchar(100));
create table tsdm (sdcsubmember varchar(10), ename varchar(100), tname varchar(100), shortname varchar(20));
create table tqc (cheqcond varchar(5), cheqename varchar(100), cheqtname varchar(100));
create table tnvtf (sharecode varchar(20), longshare varchar(200));
create table tsp (sharecode varchar(20), closedate date, closeprice decimal(18,4), bidprice decimal(18,4), offerprice decimal(18,4));
create table ttr (taxtype varchar(5), custcode varchar(20), nationcode varchar(5), personcode varchar(5), effdate date, taxrate decimal(9,4));
create table tir (inttype varchar(2), custacct varchar(5), custcode varchar(20), effdate date, enddate date, intrate1 decimal(9,4));
create table tir3 (inttype varchar(2), custacct varchar(5), custcode varchar(20), effdate date, enddate date, intrate1 decimal(9,4));
create table tmct (repname varchar(20), repfield integer, sign varchar(1), custtype varchar(50), nationcode varchar(50), personcode varchar(50),
  occpcode varchar(50), custcode varchar(100), subtype varchar(50));
create table tml (xchgmkt varchar(5), custacct varchar(5), effdate date, std_initialrate integer, std_callrate integer, std_forcesellrate integer,
  comp_initialrate integer, comp_callrate integer, comp_forcesellrate integer);
create table tcmr (custacct varchar(5), custcode varchar(20), effdate date, enddate date,
  adjustinitialrate decimal(9,4), adjustcallrate decimal(9,4), adjforcesellrate decimal(9,4));
create table tpsv (sharecode varchar(20), custacct varchar(5), custcode varchar(20), effdate date, enddate date, valuefactor decimal(9,4));
