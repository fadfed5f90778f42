/*
 * Builds the schema of the base database by running each statement through the inherited execSQL
 * in a fixed order: ten CREATE TABLE IF NOT EXISTS statements, then one INSERT of a default piling
 * zone. The IF NOT EXISTS clauses let createBaseTable run on an existing file without touching its
 * tables. The insert comes last because it needs PilingZoneModel to exist.
 */
package com.tj.cn.baseframework.bus.db;

public class BaseDbComponent extends DbComponent {

    private final static String CREATE_USER_TABLE = "CREATE TABLE IF NOT EXISTS  [UserModel] ([UserId] TEXT PRIMARY KEY NOT NULL,[UserName] TEXT,[UserPhone] TEXT);";
    private final static String CREATE_SYS_TABLE = "CREATE TABLE IF NOT EXISTS [SysModel] ([RandomCode] TEXT PRIMARY KEY NOT NULL,[UserName] TEXT,[SiteId] TEXT,[SectName] TEXT,[AreaId] TEXT,[SiteIntervalId] TEXT,[TerminalId] TEXT,[MachineId] TEXT,[LoginTime] INTEGER,[State] INTEGER);";
    /**
     * The key is the pair AreaId and SiteId, so one SiteId may appear under several AreaIds but
     * only once within the same area.
     */
    private final static String CREATE_SITE_TABLE = "CREATE TABLE IF NOT EXISTS  [SiteModel] ([DbName] TEXT,[ZoneCode] TEXT,[AreaName] TEXT,[SiteCode] TEXT,[SiteStartMile] TEXT,[SiteEndMile] TEXT,[SiteCenterMile] TEXT,[AreaId] TEXT,[SiteId] TEXT,PRIMARY KEY(AreaId,SiteId));";
    private final static String CREATE_PILINGZONE_TABLE = "CREATE TABLE IF NOT EXISTS [PilingZoneModel]([SiteIntervalId] TEXT PRIMARY KEY NOT NULL,[SiteId] TEXT,[StartMile] TEXT,[EndMile] TEXT,[Length] REAL,[PileType] INTEGER,[MinLength] REAL,[MaxLength] REAL,[VSpacing] REAL,[HSpacing] REAL,[MakeType] INTEGER,[PileDiameter] INTEGER,[DesignNum] INTEGER,[Type] INTEGER,[PilingZoneName] TEXT);";
    /**
     * UUID is the key; no foreign keys are declared, so the UUID and SiteIntervalId values this
     * table shares with other tables are not checked by the schema.
     */
    private final static String CREATE_PILE_TABLE = "CREATE TABLE IF NOT EXISTS [PilePointModel] ([UUID] TEXT PRIMARY KEY NOT NULL,[PileName] TEXT,[DesignX] REAL,[DesignY] REAL,[DesignH] REAL,[DesignLength] REAL,[IsFinish] INTEGER,[InfactX] REAL,[InfactY] REAL,[InfactH] REAL,[PileDiameter] INTEGER,[Material] TEXT,[Row] INTEGER,[Sequence] INTEGER,[SiteIntervalId] TEXT,[MileValue] REAL,[DpLength] REAL,[CpLength] REAL,[IsFirst] INTEGER,[OldUUID] TEXT,[CooileTop] REAL,[TopHeight] REAL,[SiteId] TEXT,[AreaId] TEXT,[PilingZoneName] TEXT,[Rid] INTEGER);";
    /**
     * Id is filled by AUTOINCREMENT, so rows are inserted without it; no other column is unique,
     * so many rows may share one UUID.
     */
    private final static String CREATE_PILING_TABLE = "CREATE TABLE IF NOT EXISTS [PilingProcessModel] ([Id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[CurrentX] REAL,[CurrentY] REAL,[CurrentH] REAL,[DrillingDepth] REAL,[IsUp] INTEGER,[DrillingSpeed] REAL,[Electric] REAL,[Timetemp] INTEGER,[DegreeX] REAL,[DegreeY] REAL,[Verticality] REAL,[PerfusionV] REAL,[UUID] TEXT,[OffsetX] REAL,[OffsetY] REAL,[OrderNumber] INTEGER,[Number] INTEGER,[OffsetZ] REAL,[DataType] INTEGER);";
    /**
     * The key is UUID, TerminalId and MachineId together, so the same pile UUID may hold one
     * result row per terminal and machine pair; inserting that same triple again fails the key.
     */
    private final static String CREATE_RESULT_TABLE = "CREATE TABLE IF NOT EXISTS [ResultModel] ([PileNo] TEXT,[SinksTime] INTEGER,[SinkeTime] INTEGER,[LiftsTime] INTEGER,[LifteTime] INTEGER,[SinkaTime] INTEGER,[LiftaTime] INTEGER,[TimesTamp] INTEGER,[Avliftspd] REAL,[HoldingI] REAL,[PileDepth] REAL,[PerfusionV] REAL,[Remarks] TEXT,[Actualloc] TEXT,[Verticality] REAL,[Material] TEXT,[Status] TEXT,[PileDiameter] INTEGER,[HolePeople] TEXT,[HolePhone] TEXT,[PilePeople] TEXT,[PilePhone] TEXT,[DesignH] REAL,[TopHeight] REAL,[DesignL] REAL,[DpLength] REAL,[CpLength] REAL,[CooileTop] REAL,[dkname] TEXT,[MileValue] REAL,[UUID] TEXT,[IsUpload] INTEGER,[SiteIntervalId] TEXT,[Conclusion] TEXT,[SinkAvgCurrent] REAL,[PileDepthCount] INTEGER,[CurrentCount] INTEGER,[GeoCondition] TEXT,[Vendors] TEXT,[DllVer] TEXT,[DrillDiameter] INTEGER,[TerminalId] TEXT,[MachineId] TEXT,[Type] INTEGER,[HoleDeviationX] INTEGER,[HoleDeviationY] INTEGER,[OldUUID] TEXT,[Row] INTEGER,[Sequence] INTEGER,[Designloc] TEXT,PRIMARY KEY(UUID,TerminalId,MachineId))";
    private final static String CREATE_TERMINAL_TABLE = "CREATE TABLE IF NOT EXISTS [DeviceInfoModel] ([TerminalId] TEXT PRIMARY KEY NOT NULL,[Vendor] INTEGER,[TerminalCode] TEXT);";
    private final static String CREATE_MACHINE_TABLE = "CREATE TABLE IF NOT EXISTS [PipeMachine] ([MachineId] TEXT PRIMARY KEY NOT NULL,[MachineCode] TEXT,[MachineType] INTEGER,[MachineManufacturer] TEXT,[MachineDate] TEXT,[MachineModel] TEXT,[PipeDiameter] REAL,[ContactPerson] TEXT,[ContactPhone] TEXT,[CalibrationDate] TEXT,[CheckReport] TEXT,[CheckCycle] INTEGER,[PumpModel] TEXT,[PumpVendor] TEXT,[PumpNumber] TEXT,[DrillPower] INTEGER,[HoldingConi] REAL,[CavliftSpd] REAL,[TrsyRept] TEXT,[Type] INTEGER,[NextCalibrationDate] TEXT);";
    private final static String CREATE_PRODUCT_TABLE = "CREATE TABLE IF NOT EXISTS  [ProductModel] ([MachineCode] TEXT PRIMARY KEY NOT NULL,[MachineName] TEXT,[TerminalId] TEXT,[TerminalName] TEXT,[UpdateTime] INTEGER);";
    /**
     * Only four columns are set and the rest stay NULL. It is a plain INSERT, so once the
     * 'Default' row exists a rerun is rejected by the SiteIntervalId primary key, and how that
     * error surfaces depends on execSQL.
     */
    private final static String CREATE_DEFAULT_PILINGZONE="INSERT INTO [PilingZoneModel](SiteIntervalId,Type,PilingZoneName,PileType) VALUES ('Default',0,'点库',0)";
    public BaseDbComponent(String name, String srcPath, String filePath) {
        super(name, srcPath, filePath);
    }

    @Override
    public void createBaseTable() {
        execSQL(CREATE_USER_TABLE);
        execSQL(CREATE_SYS_TABLE);
        execSQL(CREATE_SITE_TABLE);
        execSQL(CREATE_PILINGZONE_TABLE);
        execSQL(CREATE_PILE_TABLE);
        execSQL(CREATE_PILING_TABLE);
        execSQL(CREATE_RESULT_TABLE);
        execSQL(CREATE_TERMINAL_TABLE);
        execSQL(CREATE_MACHINE_TABLE);
        execSQL(CREATE_PRODUCT_TABLE);
        execSQL(CREATE_DEFAULT_PILINGZONE);
    }
}
